package `in`.torvenor.sdk.gateway.model

/** An object that the page reaches as window.[name]. */
class JSInterface(val name: String, val interfaceObject: Any)
