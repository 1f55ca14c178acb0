/*
 * Bridges a Flutter method channel and Android callbacks to the home-screen widgets. onMethodCall
 * reads the channel arguments, writes them into the "Home.Widget.Pref" shared preferences, and
 * then sends explicit broadcasts that make each widget class reload from that store. onSuccess and
 * onActivityResult pass their values on to whatever target was given to the constructor. The kind
 * value picks the behaviour only in onActivityResult. onMethodCall always treats target as
 * MainActivity.
 */
package com.torvenor.kyc_offline.ui

import android.content.Intent
import android.provider.Settings
import androidx.activity.result.ActivityResult
import com.google.android.gms.tasks.OnSuccessListener
import com.selmedor.origin.AddFundWidget
import com.selmedor.origin.IndicesWidget
import com.selmedor.origin.IpoSnapshotWidget
import com.selmedor.origin.MainActivity
import com.selmedor.origin.MoversAndShakersWidget
import com.selmedor.origin.NetPositionsWidget
import com.selmedor.origin.OpenPositionsWidget
import com.selmedor.origin.OrderWidget
import com.selmedor.origin.PollWidget
import com.selmedor.origin.ProfitLossWidget
import com.selmedor.origin.ShortCutItemsWidget
import com.selmedor.origin.TopStocks
import `in`.torvenor.sdk.gateway.Torvenor
import `in`.torvenor.sdk.gateway.interfaces.TorvenorSuccessFailureInterface
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Callback shared by many call sites; [kind] selects which behaviour this instance serves
 * and [target] holds the object it works on.
 */
class DispatchingCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : MethodChannel.MethodCallHandler, OnSuccessListener<Any?>, androidx.activity.result.ActivityResultCallback<ActivityResult> {
    /**
     * Every kind, 24 included, goes down the same path, so the target must be a one-argument
     * function or the cast throws ClassCastException.
     */
    override fun onSuccess(o: Any?) {
        when(this.kind) {
            24 -> {
                (this.target as Function1<Any?, Unit?>).invoke(o)
            }

            else -> {
                (this.target as Function1<Any?, Unit?>).invoke(o)
            }
        }
    }

    /**
     * Only kind 26 does anything; for any other kind the result is dropped without a sign.
     */
    override fun onActivityResult(o: ActivityResult) {
        when(this.kind) {
            // Kind 26 forwards the activity result to Torvenor.
            26 -> {
                Torvenor.a(
                    this.target as TorvenorSuccessFailureInterface?,
                    o
                )
            }
        }
    }

    /**
     * Any instance that serves as a channel handler must have been built with a MainActivity
     * target, or the first line throws before any method is handled.
     */
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        // Store the Flutter result on MainActivity
        val activity = this.target as MainActivity
        // The result is stored for every call, unknown methods included, so a later call replaces
        // the result held from an earlier one.
        MainActivity.pendingResult = result

        when (methodCall.method) {
            "sendThemeInfo" -> {
                // If the arguments are missing or not a map, or "theme" is absent or not a string,
                // this throws before anything is stored or broadcast.
                val args = methodCall.arguments as Map<String, Any>
                val theme = args["theme"] as String
                val ctx = activity
                // Mode 0 is the private mode; every branch here opens the same preferences file,
                // so the widgets read what these branches write.
                val prefs = ctx.getSharedPreferences("Home.Widget.Pref", 0)
                // apply() updates the in-memory preferences at once, so a widget that reads them
                // after receiving the broadcasts below already sees the new theme.
                prefs.edit().putString("Theme", theme).apply()

                // Each intent names its receiver class, so only that widget gets the action. The
                // theme broadcast reaches eight widgets; AddFundWidget, MoversAndShakersWidget and
                // IpoSnapshotWidget are not told.
                val intent = Intent(ctx, PollWidget::class.java)
                intent.action = "android.appwidget.PollWidget.DATA_CHANGED"
                ctx.sendBroadcast(intent)

                val newIntent : Intent = Intent(ctx, IndicesWidget::class.java)
                newIntent.action = "android.appwidget.IndicesWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent)

                val newIntent3 : Intent = Intent(ctx, OpenPositionsWidget::class.java)
                newIntent3.action = "android.appwidget.OpenPositionsWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent3)

                val newIntent5 : Intent = Intent(ctx, ProfitLossWidget::class.java)
                newIntent5.action = "android.appwidget.ProfitLossWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent5)

                val newIntent7 : Intent = Intent(ctx, ShortCutItemsWidget::class.java)
                newIntent7.action = "android.appwidget.ShortCutItemsWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent7)

                val newIntent8 : Intent = Intent(ctx, OrderWidget::class.java)
                newIntent8.action = "android.appwidget.OrderWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent8)

                val newIntent9 : Intent = Intent(ctx, TopStocks::class.java)
                newIntent9.action = "android.appwidget.TopStocks.DATA_CHANGED"
                ctx.sendBroadcast(newIntent9)


                // This widget's action string has a different form from the others; it must match
                // the one NetPositionsWidget checks for.
                val newIntent10 : Intent = Intent(ctx, NetPositionsWidget::class.java)
                newIntent10.action = "android.appwidget.NET_POSITIONS.DATA_CHANGED"
                ctx.sendBroadcast(newIntent10)
                result.success("done")
            }

            "AuthToken" -> {
                val args = methodCall.arguments as Map<String, Any>
                val token = args["token"] as String
                val ctx = activity
                val prefs = ctx.getSharedPreferences("Home.Widget.Pref", 0)
                // The token is stored under "tokenfrom", and only this branch writes that key.
                prefs.edit().putString("tokenfrom", token).apply()
                result.success("done")
            }

            "checkWidgetsAvailability" -> {
                // No reply is sent for this call
            }

            "sendWidgetInfo" -> {
                // Unlike the other branches, this one never calls success, error or notImplemented
                // on the result, whatever the action or widget ID.
                val arguments = methodCall.arguments as Map<*, *>
                val widgetID = arguments["widgetID"] as String
                val action = arguments["action"] as String
                println("call in method channel--------------> $widgetID action $action")
                // Action values other than "add" and "delete" fall through to the return with no
                // effect.
                if (action == "add") {
                    when (widgetID) {
                        "shortcuts" -> activity.addWidget(ShortCutItemsWidget::class.java)
                        "moversAndShakersWidget" -> activity.addWidget(MoversAndShakersWidget::class.java)
                        "portfolioSummary" -> activity.addWidget(ProfitLossWidget::class.java)
                        "equityIndices" -> activity.addWidget(IndicesWidget::class.java)
                        "topStocks" -> activity.addWidget(TopStocks::class.java)
                        "poll" -> activity.addWidget(PollWidget::class.java)
                        "addFundWidget" -> activity.addWidget(AddFundWidget::class.java)
                        "ipoSnapshotWidget" -> activity.addWidget(IpoSnapshotWidget::class.java)
                        "openPositions" -> activity.addWidget(OpenPositionsWidget::class.java)
                        "orderWidget" -> {

                            // Only this widget ID logs an extra line before it is added.
                            println("Inside OrderWidget");
                            activity.addWidget(OrderWidget::class.java)
                        }
                        else -> return
                    }
                } else if (action == "delete") {
                    when (widgetID) {
                        "shortcuts" -> activity.removeWidget(ShortCutItemsWidget::class.java)
                        "moversAndShakersWidget" -> activity.removeWidget(MoversAndShakersWidget::class.java)
                        "portfolioSummary" -> activity.removeWidget(ProfitLossWidget::class.java)
                        "equityIndices" -> activity.removeWidget(IndicesWidget::class.java)
                        "topStocks" -> activity.removeWidget(TopStocks::class.java)
                        "poll" -> activity.removeWidget(PollWidget::class.java)
                        "addFundWidget" -> activity.removeWidget(AddFundWidget::class.java)
                        "ipoSnapshotWidget" -> activity.removeWidget(IpoSnapshotWidget::class.java)
                        "openPositions" -> activity.removeWidget(OpenPositionsWidget::class.java)
                        "orderWidget" -> activity.removeWidget(OrderWidget::class.java)
                        else -> return
                    }
                }
                return
            }

            "updateSharedPref" -> {
                val arguments = methodCall.arguments as Map<*, *>
                val ctx = activity
                val prefs = ctx.getSharedPreferences("Home.Widget.Pref", 0)
                // Each entry gets its own editor and apply(). For example, {"count": 3, "dark":
                // true, "ratio": 1.5} stores count as an int, dark as a boolean and ratio as the
                // string "1.5".
                for ((key, value) in arguments) {
                    // Only Int and Boolean keep their type. Doubles, lists and integers that
                    // Flutter sends as Long are stored as their text, and a null value is stored
                    // as the string "null".
                    when (value) {
                        is Int -> prefs.edit().putInt(key?.toString(), value).apply()
                        is Boolean -> prefs.edit().putBoolean(key?.toString(), value).apply()
                        else -> prefs.edit().putString(key.toString(), value.toString()).apply()
                    }
                }

                result.success("done")
            }

            "refresh" -> {
                val args = methodCall.arguments as Map<String, Any>
                // A missing or false "logout" leaves the preferences alone; only an explicit true
                // clears them.
                val logout = args["logout"] as Boolean?
                val ctx = activity
                val prefs = ctx.getSharedPreferences("Home.Widget.Pref", 0)
                if (logout == true) {
                    // The clear happens before the broadcasts, so after a logout the widgets
                    // reload from an empty store.
                    prefs.edit().clear().apply()
                }

                // Send broadcast to each widget
                val intent = Intent(ctx, PollWidget::class.java)
                intent.action = "android.appwidget.PollWidget.DATA_CHANGED"
                ctx.sendBroadcast(intent)


                // Several widgets get a different action here than in "sendThemeInfo", such as
                // IndicesWidget's refresh action. Each action must match the one its receiver
                // checks for.
                val newIntent : Intent = Intent(ctx, IndicesWidget::class.java)
                newIntent.action = "android.appwidget.IndicesWidget.REFRESH_INDICES_DATA"
                ctx.sendBroadcast(newIntent)

                val newIntent3 : Intent = Intent(ctx, OpenPositionsWidget::class.java)
                newIntent3.action = "android.appwidget.OpenPositionsWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent3)

                val newIntent5 : Intent = Intent(ctx, ProfitLossWidget::class.java)
                // ProfitLossWidget is reached with the bare action "syncPNLData" rather than the
                // appwidget-style name the others use.
                newIntent5.action = "syncPNLData"
                ctx.sendBroadcast(newIntent5)


                val newIntent7 : Intent = Intent(ctx, ShortCutItemsWidget::class.java)
                newIntent7.action = "android.appwidget.ShortCutItemsWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent7)


                val newIntent8 : Intent = Intent(ctx, OrderWidget::class.java)
                newIntent8.action = "android.appwidget.OrderWidget.DATA_CHANGED"
                ctx.sendBroadcast(newIntent8)


                val newIntent9 : Intent = Intent(ctx, TopStocks::class.java)
                newIntent9.action = "mostActiveClick"
                ctx.sendBroadcast(newIntent9)

                // The refresh also reaches AddFundWidget, which the theme update skips, so nine
                // widgets are notified here.
                val newIntent11 : Intent = Intent(ctx, AddFundWidget::class.java)
                newIntent11.action = "android.appwidget.action.SYNC_ADD_FUND_CLICK"
                ctx.sendBroadcast(newIntent11)

                val newIntent12 : Intent = Intent(ctx, NetPositionsWidget::class.java)
                newIntent12.action = "android.appwidget.action.SYNC_NET_POSITIONS_CLICK"
                ctx.sendBroadcast(newIntent12)

                result.success("done")

            }

            "openSettings" -> {
                val intent = Intent(Settings.ACTION_SETTINGS)
                // The activity context starts the system settings screen with this flag set.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
                result.success("opened")
            }

            else -> result.notImplemented()
        }
    }
}
