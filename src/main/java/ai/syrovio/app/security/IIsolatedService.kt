package ai.syrovio.app.security

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * The interface of the Magisk check that runs in the isolated process (IsolatedService), with
 * the binder plumbing an AIDL compiler writes for it: [Stub] on the service side,
 * [IsolatedServiceProxy] on the caller's side.
 */
interface IIsolatedService : IInterface {
    /** True when a Magisk mount shows in the isolated process's mount table. */
    fun hasMagiskMountPath(): Boolean

    abstract class Stub : Binder(), IIsolatedService {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code != TRANSACTION_HAS_MAGISK_MOUNT_PATH) return super.onTransact(code, data, reply, flags)
            data.enforceInterface(DESCRIPTOR)
            val result = hasMagiskMountPath()
            reply?.writeNoException()
            reply?.writeInt(if (result) 1 else 0)
            return true
        }
    }

    companion object {
        const val DESCRIPTOR = "ai.syrovio.app.security.IIsolatedService"
        const val TRANSACTION_HAS_MAGISK_MOUNT_PATH = IBinder.FIRST_CALL_TRANSACTION
    }
}

/** Calls [IIsolatedService] across processes through [remote]. */
class IsolatedServiceProxy : IIsolatedService {
    lateinit var remote: IBinder

    override fun asBinder(): IBinder = remote

    override fun hasMagiskMountPath(): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(IIsolatedService.DESCRIPTOR)
            remote.transact(IIsolatedService.TRANSACTION_HAS_MAGISK_MOUNT_PATH, data, reply, 0)
            reply.readException()
            return reply.readInt() != 0
        } finally {
            reply.recycle()
            data.recycle()
        }
    }
}
