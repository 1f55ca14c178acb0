/*
 * Streams values as JSON through a composer with one encoder per structure mode, or, through the
 * second pair of constructors, holds a list of use cases with a feature combination, effects and a
 * frame-rate range in the same untyped fields. In the encoder role, beginStructure gets the mode
 * for a descriptor from k.k, hands the mode's opening character and any pending discriminator key
 * to the composer, and returns an encoder for that mode. That encoder is reused from the shared
 * modeEncoders array when one is cached there. Every element method first calls
 * writeElementPrefix, which passes separators to the composer and sets writeAsString so that keys
 * are routed through encodeString. endStructure hands over the closing character.
 */
package androidx.camera.core

import android.util.Range
import kotlinx.serialization.descriptors.h
import kotlinx.serialization.json.internal.k
import kotlinx.serialization.json.internal.m
import kotlinx.serialization.json.internal.r
import kotlinx.serialization.json.internal.t

/**
 * Holds either the state of a streaming JSON encoder or a use case / feature combination
 * configuration, depending on the constructor used.
 */
class u1 {

    /**
     * Each field has two meanings, one per role. In the encoder role: composer, Json instance,
     * config, mode t, and the per-mode cache. In the use-case role: feature combination, effects,
     * required features, preferred features and deduplicated use cases.
     */
    @JvmField
    val composer: Any?

    @JvmField
    val json: Any?

    @JvmField
    val jsonConfig: Any?

    @JvmField
    val mode: Any?

    @JvmField
    val modeEncoders: Any?

    @JvmField
    var pendingKey: Any? = null

    /**
     * When true, every numeric or boolean scalar is written through encodeString rather than as a
     * bare value. writeElementPrefix sets it for map keys and for slot 0 of the mode at ordinal 3.
     */
    @JvmField
    var writeAsString: Boolean = false

    /**
     * Encoder role: stores itself in the shared modeEncoders array at the slot for its mode's
     * ordinal, so that later beginStructure calls for that mode can return it. A null array means
     * no caching.
     */
    constructor(
        composer: org.simpleframework.xml.core.a,
        json: kotlinx.serialization.json.b,
        mode: t,
        modeEncoders: Array<u1?>?
    ) {
        this.composer = composer
        this.json = json
        this.mode = mode
        this.modeEncoders = modeEncoders
        // The config is read once from json.a_3 and kept, so that the float checks, null handling
        // and default checks read it directly.
        this.jsonConfig = json.a_3
        val ordinal = mode.ordinal
        if (modeEncoders != null) {
            val encoder = modeEncoders[ordinal]
            if (encoder != null || encoder !== this) {
                modeEncoders[ordinal] = this
            }
        }
    }

    fun beginStructure(descriptor: kotlinx.serialization.descriptors.e): u1 {
        val json = this.json as kotlinx.serialization.json.b
        val newMode = k.k(descriptor, json)
        val begin = newMode.begin
        val composer = this.composer as org.simpleframework.xml.core.a
        if (begin != '\u0000') {
            composer.r(begin)
            composer.k()
        }
        // A discriminator set by encodeSerializableValue becomes the first key/value pair of this
        // structure. For key "type", the composer receives "type", ':' and then the string from
        // descriptor.a(). The key is cleared here so that only this one structure carries it.
        if (pendingKey as String? != null) {
            composer.o()
            val key = pendingKey as String?
            encodeString(key!!)
            composer.r(':')
            composer.x()
            encodeString(descriptor.a())
            pendingKey = null
        }
        // Staying in the same mode keeps this encoder, including its current writeAsString value.
        if (mode as t === newMode) {
            return this
        }
        val encoders = modeEncoders as Array<u1?>?
        if (encoders != null) {
            // Encoders built by selectEncoder carry a null array, so they never reach this cache
            // and always create a fresh encoder below.
            val cached = encoders[newMode.ordinal]
            if (cached != null) {
                return cached
            }
        }
        // The new encoder registers itself in the array from its constructor, so the next request
        // for newMode finds it.
        return u1(composer, json, newMode, encoders)
    }

    fun encodeBoolean(value: Boolean) {
        // A boolean used as a map key becomes a quoted string. Otherwise the text "true" or
        // "false" goes straight to composer.b.
        if (writeAsString) {
            encodeString(value.toString())
        } else {
            ((composer as org.simpleframework.xml.core.a).b as m).e(value.toString())
        }
    }

    fun encodeBooleanElement(descriptor: kotlinx.serialization.descriptors.e, index: Int, value: Boolean) {
        writeElementPrefix(descriptor, index)
        encodeBoolean(value)
    }

    fun encodeByte(value: Byte) {
        if (writeAsString) {
            encodeString(value.toString())
        } else {
            (composer as org.simpleframework.xml.core.a).q(value)
        }
    }

    fun encodeChar(value: Char) {
        encodeString(value.toString())
    }

    fun encodeDouble(value: Double) {
        val composer = this.composer as org.simpleframework.xml.core.a
        if (writeAsString) {
            encodeString(value.toString())
        } else {
            (composer.b as m).e(value.toString())
        }
        // The check runs after the value has already been handed to the composer. When config flag
        // k is false, 1.0/0.0 sends "Infinity" first and then throws the exception built by k.a
        // from the composer.b text and the value.
        if (!(jsonConfig as kotlinx.serialization.json.d).k && (value.isInfinite() || value.isNaN())) {
            throw k.a((composer.b as m).toString(), value)
        }
    }

    /**
     * Sends the separator that comes before element index, according to the mode ordinal. When
     * composer.a_3 is true, the leading ',' is left out.
     */
    fun writeElementPrefix(descriptor: kotlinx.serialization.descriptors.e, index: Int) {
        var isKey = true
        val composer = this.composer as org.simpleframework.xml.core.a
        when ((mode as t).ordinal) {
            1 -> {
                if (!composer.a_3) {
                    composer.r(',')
                }
                composer.o()
            }
            // Map-like mode: even indices are keys and odd indices are values. For entries
            // (k0,v0),(k1,v1), index 0 and index 2 get ',' and writeAsString true, while indices 1
            // and 3 get ':' and writeAsString false.
            2 -> {
                if (!composer.a_3) {
                    if (index % 2 == 0) {
                        composer.r(',')
                        composer.o()
                    } else {
                        composer.r(':')
                        composer.x()
                        isKey = false
                    }
                    writeAsString = isKey
                } else {
                    writeAsString = true
                    composer.o()
                }
            }
            // Two-slot mode: slot 0 is forced to a string, and slot 1 is preceded by ',' and
            // written raw. Other indices leave writeAsString unchanged.
            3 -> {
                if (index == 0) {
                    writeAsString = true
                }
                if (index == 1) {
                    composer.r(',')
                    composer.x()
                    writeAsString = false
                }
            }
            else -> {
                if (!composer.a_3) {
                    composer.r(',')
                }
                composer.o()
                k.j(descriptor, json as kotlinx.serialization.json.b)
                encodeString(descriptor.f(index))
                composer.r(':')
                composer.x()
            }
        }
    }

    fun encodeFloat(value: Float) {
        val composer = this.composer as org.simpleframework.xml.core.a
        if (writeAsString) {
            encodeString(value.toString())
        } else {
            (composer.b as m).e(value.toString())
        }
        if (!(jsonConfig as kotlinx.serialization.json.d).k && (value.isInfinite() || value.isNaN())) {
            throw k.a((composer.b as m).toString(), value)
        }
    }

    /**
     * Picks the encoder for a nested value. When r.a accepts the descriptor, composer.b is wrapped
     * in internal.e; an inline descriptor equal to json.e.a wraps it in internal.d. Each wrapper
     * carries the current writeAsString. The type checks stop a composer from being wrapped twice,
     * and the null array keeps the derived encoder out of the shared cache.
     */
    fun selectEncoder(descriptor: kotlinx.serialization.descriptors.e): u1 {
        val specialDescriptor = r.a(descriptor)
        val mode = this.mode as t
        val json = this.json as kotlinx.serialization.json.b
        var composer = this.composer as org.simpleframework.xml.core.a
        val encoder: u1
        if (specialDescriptor) {
            if (composer !is kotlinx.serialization.json.internal.e) {
                composer = kotlinx.serialization.json.internal.e(composer.b as m, writeAsString)
            }
            encoder = u1(composer, json, mode, null)
        } else if (descriptor.isInline && descriptor == kotlinx.serialization.json.e.a) {
            if (composer !is kotlinx.serialization.json.internal.d) {
                composer = kotlinx.serialization.json.internal.d(composer.b as m, writeAsString)
            }
            encoder = u1(composer, json, mode, null)
        } else {
            encoder = this
        }
        return encoder
    }

    /**
     * The element descriptor for the nested value comes from descriptor.h(index), after the prefix
     * for that index has been written.
     */
    fun encodeNestedElement(descriptor: kotlinx.serialization.internal.r0, index: Int): u1 {
        writeElementPrefix(descriptor, index)
        return selectEncoder(descriptor.h(index))
    }

    fun encodeInt(value: Int) {
        if (writeAsString) {
            encodeString(value.toString())
        } else {
            (composer as org.simpleframework.xml.core.a).s(value)
        }
    }

    fun encodeIntElement(descriptor: kotlinx.serialization.descriptors.e, index: Int, value: Int) {
        writeElementPrefix(descriptor, index)
        encodeInt(value)
    }

    fun encodeLong(value: Long) {
        if (writeAsString) {
            encodeString(value.toString())
        } else {
            (composer as org.simpleframework.xml.core.a).t(value)
        }
    }

    fun encodeLongElement(descriptor: kotlinx.serialization.descriptors.e, index: Int, value: Long) {
        writeElementPrefix(descriptor, index)
        encodeLong(value)
    }

    fun encodeNull() {
        (composer as org.simpleframework.xml.core.a).u("null")
    }

    fun encodeNullableSerializableElement(
        descriptor: kotlinx.serialization.descriptors.e,
        index: Int,
        serializer: kotlinx.serialization.a,
        value: Any?
    ) {
        // With a null value and config flag f false, the element is skipped entirely, so not even
        // its key is written. If serializer.d().c() is true, the serializer handles the value
        // itself, null included.
        if (value != null || (jsonConfig as kotlinx.serialization.json.d).f) {
            writeElementPrefix(descriptor, index)
            if (serializer.d().c()) {
                encodeSerializableValue(serializer, value)
            } else if (value == null) {
                encodeNull()
            } else {
                encodeSerializableValue(serializer, value)
            }
        }
    }

    fun encodeSerializableElement(
        descriptor: kotlinx.serialization.descriptors.e,
        index: Int,
        serializer: kotlinx.serialization.a,
        value: Any?
    ) {
        writeElementPrefix(descriptor, index)
        encodeSerializableValue(serializer, value)
    }

    /**
     * When config.i is set, the serializer runs with no discriminator. Otherwise, under
     * ALL_JSON_OBJECTS, a descriptor of kind h.b or h.e queues a discriminator key in pendingKey.
     * The next beginStructure, triggered by the serializer, writes that key.
     */
    fun encodeSerializableValue(serializer: kotlinx.serialization.a, value: Any?) {
        val json = this.json as kotlinx.serialization.json.b
        val config = json.a_3
        if (config.i) {
            serializer.a(this, value)
        } else {
            val discriminator: String? = when (config.o) {
                kotlinx.serialization.json.a.NONE, kotlinx.serialization.json.a.POLYMORPHIC -> null
                kotlinx.serialization.json.a.ALL_JSON_OBJECTS -> {
                    val kind = serializer.d().kind
                    if (kind != h.b && kind != h.e) {
                        null
                    } else {
                        // An explicit discriminator annotation wins over the configured one
                        val annotation = serializer.d().annotations.firstOrNull { it is kotlinx.serialization.json.c }
                        if (annotation != null) {
                            (annotation as kotlinx.serialization.json.c).discriminator
                        } else {
                            json.a_3.j
                        }
                    }
                }
            }
            if (discriminator != null) {
                pendingKey = discriminator
            }
            serializer.a(this, value)
        }
    }

    fun encodeShort(value: Short) {
        if (writeAsString) {
            encodeString(value.toString())
        } else {
            (composer as org.simpleframework.xml.core.a).v(value)
        }
    }

    fun encodeString(value: String) {
        (composer as org.simpleframework.xml.core.a).w(value)
    }

    fun encodeStringElement(descriptor: kotlinx.serialization.descriptors.e, index: Int, value: String) {
        writeElementPrefix(descriptor, index)
        encodeString(value)
    }

    fun endStructure(descriptor: kotlinx.serialization.descriptors.e) {
        val mode = this.mode as t
        if (mode.end != '\u0000') {
            val composer = this.composer as org.simpleframework.xml.core.a
            composer.A()
            composer.p()
            composer.r(mode.end)
        }
    }

    /**
     * The descriptor is ignored: the answer is the config's a_3 flag, the same for every element.
     */
    fun shouldEncodeElementDefault(descriptor: kotlinx.serialization.internal.p0): Boolean {
        return (jsonConfig as kotlinx.serialization.json.d).a_3
    }

    constructor(
        useCases: List<*>,
        featureCombination: u2?,
        effects: List<*>,
        targetHighSpeedFrameRate: Range<*>
    ) {
        val requiredFeatures = emptySet<androidx.camera.core.featurecombination.a>()
        val preferredFeatures = emptyList<Any?>()
        composer = featureCombination
        json = effects
        jsonConfig = requiredFeatures
        mode = preferredFeatures
        // Repeated use cases are dropped, keeping the first occurrence in order. For example, [A,
        // B, A] becomes [A, B].
        modeEncoders = useCases.distinct()
        // The rules checked here: at most one required feature per type from a(), no repeats in
        // the preferred features, no overlap between the two, and every use case mapping to
        // something other than UNDEFINED. A non-empty effects list is rejected.
        if (!(jsonConfig as Set<*>).isEmpty() || !(mode as List<*>).isEmpty()) {
            val featureTypes = (jsonConfig as Iterable<androidx.camera.core.featurecombination.a>).map { it.a() }
            for (featureType in featureTypes.distinct()) {
                val conflicting = (jsonConfig as Iterable<androidx.camera.core.featurecombination.a>)
                    .filter { it.a() === featureType }
                require(conflicting.size <= 1) { "requiredFeatures has conflicting feature values: $conflicting" }
            }
            require((mode as List<*>).distinct().size == (mode as List<*>).size) {
                "Duplicate values in preferredFeatures($mode)"
            }
            val duplicates = (mode as Iterable<Any?>).intersect(jsonConfig as Collection<Any?>)
            require(duplicates.isEmpty()) {
                "requiredFeatures and preferredFeatures have duplicate values: $duplicates"
            }
            for (useCase in modeEncoders as List<t2>) {
                require(
                    androidx.camera.core.featurecombination.impl.a.a(useCase)
                        != androidx.camera.core.featurecombination.impl.c.UNDEFINED
                ) { "$useCase is not supported with feature combination" }
            }
            if (!(json as List<*>).isEmpty()) {
                throw IllegalArgumentException("Effects aren't supported with feature combination yet")
            }
        }
        // In the use-case role, pendingKey holds the target high-speed frame-rate range and
        // writeAsString is set to true.
        pendingKey = targetHighSpeedFrameRate
        writeAsString = true
    }

    /**
     * Use-case role with defaults: no feature combination, no effects, and the range from
     * impl.n.h.
     */
    constructor(useCases: List<*>) : this(useCases, null, emptyList<Any?>(), androidx.camera.core.impl.n.h)
}
