/*
 * Runs one of four actions on the held target b, chosen by tag a: set a w's value, read a0's k,
 * pass a Boolean to TordaZaPlugin.a, or pause or resume a player.
 */
package androidx.camera.core.impl.utils

import androidx.camera.core.a0
import com.tordaza.user_experior.TordaZaPlugin
import xyz.luan.audioplayers.player.l

class u(@JvmField val b: Any?, @JvmField val a: Int) : (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        return when (a) {
            0 -> (b as w).setValue(v)
            1 -> (b as a0).k
            2 -> TordaZaPlugin.a(b as TordaZaPlugin, v as Boolean)
            else -> {
                val player = b as l
                // Any tag above 2 lands here; true pauses only when e is non-null, and false calls
                // d().
                if (v as Boolean) {
                    player.e?.pause()
                } else {
                    player.d()
                }
                Unit
            }
        }
    }
}
