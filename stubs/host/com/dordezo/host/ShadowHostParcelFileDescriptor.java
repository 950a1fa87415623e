/*
 * Stand-in for ParcelFileDescriptor.getFd() where Robolectric's version cannot read the number:
 * it reads java.io.FileDescriptor's private field by reflection, which JDK 17 refuses without
 * --add-opens java.base/java.io. The number is read here through sun.misc.Unsafe instead. Used by
 * the project's ManagementThread on the tun descriptor that VpnService.Builder.establish() returns.
 */
package com.dordezo.host;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;

@Implements(ParcelFileDescriptor.class)
public class ShadowHostParcelFileDescriptor extends ShadowParcelFileDescriptor {
    @Implementation
    @Override
    protected int getFd() {
        try {
            return super.getFd();
        } catch (IllegalStateException e) {
            throw e;
        } catch (RuntimeException e) {
            if (!(e.getCause() instanceof InaccessibleObjectException)) throw e;
            return readFd(getFileDescriptor());
        }
    }

    private static int readFd(FileDescriptor fd) {
        try {
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            return unsafe.getInt(fd, unsafe.objectFieldOffset(FileDescriptor.class.getDeclaredField("fd")));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
