/*
 * Starts the Glide image loader module through its generated bootstrap. The bootstrap is
 * registered in the component repository, the module is looked up by name, and the loader is
 * fetched from the engine's image loader service. Two failing loads then show that the returned
 * Task is unsuccessful and carries a message naming the cause.
 */
package com.huawei.flexiblelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.huawei.flexiblelayout.imageloader.glide.GlideImageLoader;
import com.huawei.flexiblelayout.services.imageloader.ImageLoader;
import com.huawei.flexiblelayout.services.imageloader.ImageLoaderService;
import com.huawei.flexiblelayout.services.imageloader.ImageOptions;
import com.huawei.hmf.md.bootstrap.glideimgloadermoduleModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.internal.ApplicationContext;
import com.huawei.hmf.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Glide module as hmf starts it: bootstrapped, then looked up, it registers its loader into
 * the engine's image loader service; loads without a usable url fail their task.
 */
@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderModuleTest {
    @Test
    public void moduleRegistersGlideLoaderAndBadUrlsFail() {
        Application app = RuntimeEnvironment.getApplication();
        // The application context is set before the bootstrap runs, so module code started by the
        // lookup has one.
        ApplicationContext.setContext(app);
        glideimgloadermoduleModuleBootstrap.register(ComponentRepository.getRepository());
        // Looking the module up by the bootstrap's name is the step after which the engine's
        // service is expected to hold a GlideImageLoader.
        ComponentRepository.getRepository().lookup(glideimgloadermoduleModuleBootstrap.name());

        ImageLoader loader = FLEngine.getInstance(app).getService(ImageLoaderService.class).getImageLoader();
        assertTrue(loader instanceof GlideImageLoader);

        // An empty url fails at once: the task is already complete when load returns, with exactly
        // "load url is empty".
        Task<Drawable> empty = loader.load(app, new ImageOptions.Builder().setUrl("").build());
        assertTrue(empty.isComplete());
        assertFalse(empty.isSuccessful());
        assertEquals("load url is empty", empty.getException().getMessage());

        Task<Drawable> missing = loader.load(app,
                new ImageOptions.Builder().setUrl("res://drawable/no_such_picture.png").build());
        assertFalse(missing.isSuccessful());
        assertTrue(missing.getException().getMessage().startsWith("image url is not valid"));
    }
}
