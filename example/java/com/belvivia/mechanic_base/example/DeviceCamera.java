package com.belvivia.mechanic_base.example;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.size.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

/**
 * The device's camera behind CameraView (cameraview 2.x), which Robolectric has none of: the view opens when the
 * module opens it, and a picture it is asked to take is the JPEG in {@link #lens} (a two-colour frame made in code),
 * handed to the module's CameraListener through the view's own callbacks, as the camera engine hands it.
 * Registered as a shadow in {@link OnExampleHost}.
 */
@Implements(CameraView.class)
public class DeviceCamera extends ShadowViewGroup {
    /** What the camera sees: the JPEG the next picture is. */
    public static volatile byte[] lens = frame(64, 48, Color.GREEN, Color.YELLOW);
    /** Pictures taken since the process started. */
    public static volatile int taken;

    @RealObject
    private CameraView view;
    private boolean opened;

    @Implementation
    protected void open() {
        opened = true;
    }

    @Implementation
    protected void close() {
        opened = false;
    }

    @Implementation
    protected boolean isOpened() {
        return opened;
    }

    @Implementation
    protected boolean isTakingVideo() {
        return false;
    }

    @Implementation
    protected void takePicture() {
        take(false);
    }

    @Implementation
    protected void takePictureSnapshot() {
        take(true);
    }

    private void take(boolean snapshot) {
        if (!opened) {
            return;
        }
        try {
            Constructor<PictureResult.Stub> c = PictureResult.Stub.class.getDeclaredConstructor();
            c.setAccessible(true);
            PictureResult.Stub stub = c.newInstance();
            byte[] jpeg = lens;
            BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(jpeg));
            stub.isSnapshot = snapshot;
            stub.data = jpeg;
            stub.size = new Size(image.getWidth(), image.getHeight());
            stub.facing = Facing.BACK;
            stub.format = PictureFormat.JPEG;
            Object callbacks = ReflectionHelpers.getField(view, "mCameraCallbacks");
            Method dispatch = callbacks.getClass().getDeclaredMethod("dispatchOnPictureTaken", PictureResult.Stub.class);
            dispatch.setAccessible(true);
            taken++;
            dispatch.invoke(callbacks, stub);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A width x height JPEG, the left half in one colour and the right half in another. */
    public static byte[] frame(int width, int height, Color left, Color right) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(left);
        g.fillRect(0, 0, width / 2, height);
        g.setColor(right);
        g.fillRect(width / 2, 0, width - width / 2, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
