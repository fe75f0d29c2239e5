/*
 * Describes one app by package name and label and supplies its icon as a Bitmap. Instances come
 * from a launcher ResolveInfo or from a database row located through DatabaseHelper.ColumnIndexes.
 * loadIcon prefers a PNG saved in the app's files directory. Otherwise it renders the installed
 * package's icon and writes it there, so later calls read the file. Equality and hash code use
 * only packageName, which ImageLoader relies on when deciding whether a view still shows the same
 * app.
 */
package com.melsalix.app.protect.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.melsalix.app.protect.data.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AppInfo {
    public String packageName;
    public String label;
    
    public AppInfo(PackageManager manager, ResolveInfo resolveInfo) {
        this.label = resolveInfo.loadLabel(manager).toString();
        this.packageName = resolveInfo.activityInfo.packageName;
    }
    
    /**
     * The cursor must already sit on a row; the caller is responsible for moving it.
     */
    public AppInfo(Cursor cur, DatabaseHelper.ColumnIndexes ci) {
        this.packageName = cur.getString(ci.packageColumn);
        this.label = cur.getString(ci.nameColumn);
    }
    
    public final Bitmap loadIcon(Context context) {
        File imageFile = getIconFile(context);
        // A file that exists but fails to decode falls through to re-rendering the icon and
        // overwriting the file.
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            Drawable d = packageInfo.applicationInfo.loadIcon(
                context.getPackageManager());
            
            FileOutputStream out = new FileOutputStream(imageFile);
            Bitmap bmp;
            // A BitmapDrawable's own bitmap is used directly. Any other drawable is drawn onto a
            // new ARGB_8888 bitmap at its intrinsic size.
            if (d instanceof BitmapDrawable &&
                ((BitmapDrawable)d).getBitmap() != null) {
                bmp = ((BitmapDrawable)d).getBitmap();
            } else {
                // A drawable with no intrinsic size, such as a ColorDrawable reporting -1, gets a
                // 1x1 bitmap, because createBitmap throws on zero or negative dimensions.
                if (d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
                    bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
                } else {
                    bmp = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                }
                
                Canvas canvas = new Canvas(bmp);
                d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                d.draw(canvas);
            }
            // PNG is lossless, so the quality value 80 has no effect on the written file.
            bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.close();
            return bmp;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        // Reached when the package is not installed or the file cannot be written; ImageLoader
        // then skips caching and shows nothing.
        return null;
    }
    
    private File getIconFile(Context context) {
        // For example, package com.example.app maps to com.example.app.png in the files directory.
        return new File(context.getFilesDir(), packageName + ".png");
    }
    
 
    @Override
    public final boolean equals(Object o) {
        return (o instanceof AppInfo && ((AppInfo)o).packageName.equals(packageName));
    }
    
    @Override
    public final int hashCode() {
        return packageName.hashCode();
    }
}
