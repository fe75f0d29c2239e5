/*
 * Loads app icons into ImageViews, serving them from BitmapCache when present and otherwise from a
 * five-thread pool. display records which app each view now shows and submits a LoadRunnable. That
 * task reads the icon with AppInfo.loadIcon, caches it, and posts a DisplayRunnable through a
 * Handler to set it on the view. Both runnables compare their request with the view's current
 * binding, so a view rebound to another app ignores the earlier result. The Handler is created
 * with the singleton and binds to the Looper of the thread that first calls getInstance.
 */
package com.melsalix.app.protect.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.melsalix.app.protect.model.AppInfo;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
    
    private static ExecutorService executor = 
            Executors.newFixedThreadPool(5);
    /**
     * Weak keys let views that are no longer referenced drop out. The map is synchronized because
     * display writes it on the calling thread while pool threads read it.
     */
    private Map<ImageView, AppInfo> imageViews = 
            Collections.synchronizedMap(
                    new WeakHashMap<ImageView, AppInfo>());
    private static ImageLoader instance;
    private Context context;
    Handler handler = new Handler();
    /**
     * Static and set by the constructor to a third of the screen width; for example, 1080 px gives
     * 360. It stays 0 until the first instance exists.
     */
    public static int thumbSize;
    
    /**
     * Not synchronized; the context from the first call is kept for the life of the process.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }
    
    private ImageLoader(Context context) {
        this.context = context;
        
        DisplayMetrics dm = context.getResources().
                getDisplayMetrics();
        
        thumbSize = dm.widthPixels / 3;
    }
    
    /**
     * The binding is recorded first so every later staleness check compares against this app. On a
     * cache miss the view is cleared so it stops showing the previous app's icon.
     */
    public final void display(AppInfo info, ImageView view) {
        imageViews.put(view, info);
        Bitmap b = BitmapCache.get(info.packageName);
        if (b != null) {
            view.setImageBitmap(b);
        } else {
            ImageRequest req = new ImageRequest(info, view);
            executor.submit(new LoadRunnable(req));
            view.setImageDrawable(null);
        }
    }
    
    // Returns true when the view is no longer bound to the request's app
    final boolean isRequestStale(ImageRequest request) {
        AppInfo info = imageViews.get(request.view);
        // Equality is by packageName, so a fresh AppInfo for the same package still counts as
        // current.
        return !(info != null && info.equals(request.info));
    }
    
    final class LoadRunnable implements Runnable {
        ImageRequest request;
            
        LoadRunnable(ImageRequest request) {
            this.request = request;
        }
        
        @Override
        public final void run() {
            try {
                // Checked before the load to skip work for views already rebound, and again after
                // it because the view can be rebound while the icon loads.
                if (isRequestStale(request)) {
                    return;
                }
                Bitmap b = request.info.loadIcon(context);
                if (b != null) {
                    // The icon is cached even if the request turns stale, so a later display of
                    // the same package hits the cache.
                    BitmapCache.put(request.info.packageName, b);
                }
                if (isRequestStale(request)) {
                    return;
                }
                DisplayRunnable action = 
                        new DisplayRunnable(b, request);
                handler.post(action);
                
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    
    final class DisplayRunnable implements Runnable {
        Bitmap bitmap;
        ImageRequest request;
        
        public DisplayRunnable(Bitmap b, ImageRequest request) {
            this.bitmap = b;
            this.request = request;
        }
        
        @Override
        public final void run() {
            // Runs on the Handler's thread; this third check covers rebinding between posting and
            // running.
            if (isRequestStale(request)) {
                return;
            }
            if (bitmap != null) {
                request.view.setImageBitmap(bitmap);
                request.view.setScaleType(
                        ImageView.ScaleType.CENTER_CROP);
            } else if (request.placeholder >=0) {
                request.view.setImageResource(request.placeholder);
                request.view.setScaleType(
                        ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    }
    
    private final class ImageRequest {
        public AppInfo info;
        public ImageView view;
        public int placeholder;
        
        public ImageRequest(AppInfo info, ImageView view) {
            this.info = info;
            this.view = view;
            this.placeholder = -1;
        }
    }
}
