package ai.syrovio.app.security.recyclerviewhelper

import ai.syrovio.app.security.common.helper.AppBlockList
import ai.syrovio.app.security.main.scan.ScanHelper
import ai.syrovio.app.security.shouldnotobfuscated.dto.ThreatInfo

import androidx.datastore.preferences.b
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.addBlockedApp

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Builds a fresh block-list adapter and attaches it to `rv`. Kind 0 replaces the scan adapter from
 * scan results, kind 1 replaces the report adapter from report results, and any other kind
 * replaces the main adapter from `blockedApps`.
 */
class SetupRecyclerViewRunnable(
    val response: ThreatInfo,
    val rv: RecyclerView,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val response = response
                val rv = rv

                BlockUiController.scanBlockListAdapter = AppBlockList(response)
                val scanList = ScanHelper.scanResponseList
                if (scanList.isNotEmpty()) {
                    // Each entry is parsed as a JSON object, and only its keys are kept. For
                    // example, {"a":1,"b":2} and {"b":3,"c":4} yield a, b and c once each. Values
                    // are ignored.
                    for (json in scanList) {
                        // If the `ThreatInfo` has no block list yet, the first entry is written
                        // into it, which mutates the shared response object.
                        if (response.blockListApp == null) {
                            response.blockListApp = json
                            val type = object : TypeToken<HashMap<String?, Any?>?>() {}.type
                            val hashMap: HashMap<String, Any> = Gson().fromJson(json, type)
                            val keys: Set<String> = hashMap.keys
                            for (key in keys) {
                                if (!BlockUiController.scanBlockListAdapter!!.blockListApps.contains(key)) {
                                    BlockUiController.scanBlockListAdapter!!.blockListApps.add(key)
                                }
                            }

                        } else {
                            val type = object : TypeToken<HashMap<String?, Any?>?>() {}.type
                            val hashMap: HashMap<String, Any> = Gson().fromJson(json, type)
                            val keys: Set<String> = hashMap.keys

                            for (key in keys) {
                                if (!BlockUiController.scanBlockListAdapter!!.blockListApps.contains(key)) {
                                    BlockUiController.scanBlockListAdapter!!.blockListApps.add(key)
                                }
                            }
                        }
                    }
                }
                // When `blockListApp` came from the first entry, these keys are already present
                // and add nothing. If `blockListApp` was null and the list was empty, no keys
                // are added.
                val type2 = object : TypeToken<HashMap<String?, Any?>?>() {}.type
                val hashMap2: HashMap<String, Any> =
                    Gson().fromJson(response.blockListApp ?: "{}", type2)
                val keys: Set<String> = hashMap2.keys
                for (key in keys) {
                    if (!BlockUiController.scanBlockListAdapter!!.blockListApps.contains(key)) {
                        BlockUiController.scanBlockListAdapter!!.blockListApps.add(key)
                    }
                }

                rv.layoutManager = LinearLayoutManager(b.y())
                rv.adapter = BlockUiController.scanBlockListAdapter
            }

            1 -> {
                val response = response
                val rv = rv

                BlockUiController.reportBlockListAdapter = AppBlockList(response)
                val reportList = ScanHelper.reportResponseList
                if (reportList.isNotEmpty()) {
                    // Same merge as kind 0, but over the report list and into the report adapter.
                    for (json in reportList) {
                        if (response.blockListApp == null) {
                            response.blockListApp = json

                            val type = object : TypeToken<HashMap<String?, Any?>?>() {}.type
                            val hashMap: HashMap<String, Any> = Gson().fromJson(json, type)
                            val keys: Set<String> = hashMap.keys
                            for (key in keys) {
                                if (!BlockUiController.reportBlockListAdapter!!.blockListApps.contains(key)) {
                                    BlockUiController.reportBlockListAdapter!!.blockListApps.add(key)
                                }
                            }

                        } else {
                            val type = object : TypeToken<HashMap<String?, Any?>?>() {}.type
                            val hashMap: HashMap<String, Any> = Gson().fromJson(json, type)
                            val keys: Set<String> = hashMap.keys

                            for (key in keys) {
                                if (!BlockUiController.reportBlockListAdapter!!.blockListApps.contains(key)) {
                                    BlockUiController.reportBlockListAdapter!!.blockListApps.add(key)
                                }
                            }

                        }
                    }
                }
                val type2 = object : TypeToken<HashMap<String?, Any?>?>() {}.type
                val hashMap2: HashMap<String, Any> =
                    Gson().fromJson(response.blockListApp ?: "{}", type2)

                val keys: Set<String> = hashMap2.keys
                for (key in keys) {
                    if (!BlockUiController.reportBlockListAdapter!!.blockListApps.contains(key)) {
                        BlockUiController.reportBlockListAdapter!!.blockListApps.add(key)
                    }
                }

                rv.layoutManager = LinearLayoutManager(b.y())
                rv.adapter = BlockUiController.reportBlockListAdapter
            }

            else -> {
                val response = response
                val rv = rv

                BlockUiController.blockListAdapter = AppBlockList(response)
                // Throws `NullPointerException` if the response carries no block list.
                addBlockedApp(response.blockListApp!!)
                // Only blocked apps that are still installed and not yet in the adapter's list are
                // passed on. Uninstalled ones are skipped silently.
                if (BlockUiController.blockedApps.isNotEmpty()) {
                    for (json in BlockUiController.blockedApps) {
                        if (ScanHelper.getInstalledPackages().contains(json)) {
                            if (!BlockUiController.blockListAdapter!!.blockListApps.contains(json)) {
                                addBlockedApp(json)
                            }
                        }
                    }
                }

                rv.layoutManager = LinearLayoutManager(b.y())
                rv.adapter = BlockUiController.blockListAdapter
            }
        }
    }
}
