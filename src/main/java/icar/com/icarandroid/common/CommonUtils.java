/*
 * Static helpers for image display, image encoding, gateway responses and date ranges; none of
 * them keeps state except the shared set of image addresses already shown.
 */
package icar.com.icarandroid.common;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * 图片第一次显示时淡入，同一地址以后再显示不再动画
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static, so every listener instance shares it; the synchronized wrapper serializes adds
         * made from different threads.
         */
        static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // add returns true only for a new address, so the fade runs only on the first
            // completed load of each URI.
            if (loadedImage != null && view instanceof ImageView && displayedImages.add(imageUri)) {
                FadeInBitmapDisplayer.animate(view, 500);
            }
        }
    }

    /**
     * 图片转 JPEG 的 Base64 文本（无换行）；bitmap 为 null 时返回 null
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality and gives the largest output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 网关应答的正文（UTF-8 文本）；没有应答或正文时返回 null
     */
    public static String getResultBody(ApiResponse response) {
        if (response == null || response.getBody() == null) {
            return null;
        }
        return new String(response.getBody(), Charset.forName("UTF-8"));
    }

    /**
     * TimeSelector 的结束时间：输入时间与当前时间中较晚者再加一年。
     * 输入为 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd HH:mm" 时按同样格式返回；
     * 只有日期（如 "2016-05-01"）或无法解析时按 "yyyy-MM-dd HH:mm:ss" 返回。
     */
    public static String getEndDate(String date) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        // The format is picked by length: 16 characters means minutes, 10 means date only, and
        // anything else means the full form.
        if (date != null && date.length() == 16) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (date != null && date.length() == 10) {
            pattern = "yyyy-MM-dd";
        }
        Date start = new Date();
        try {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects dates such as 2016-02-30 instead of rolling them over; a null
            // date also lands in the catch.
            in.setLenient(false);
            Date d = in.parse(date);
            if (d.after(start)) {
                start = d;
            }
        } catch (Exception e) {
            // 无法解析时从当前时间算起
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        // Calendar clamps the day, so 2028-02-29 plus one year is 2029-02-28.
        calendar.add(Calendar.YEAR, 1);
        // Example: a future 2030-05-01 becomes 2031-05-01 00:00:00, while a past 2016-05-01 08:30
        // gives now plus one year in yyyy-MM-dd HH:mm.
        String outPattern = pattern.length() > 10 ? pattern : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(outPattern, Locale.US).format(calendar.getTime());
    }
}
