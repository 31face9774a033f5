/*
 * Converts between fastjson objects and Android Bundles, and between Bitmaps and either file paths
 * or base64 text. The Bundle conversions copy top-level entries only. The bitmap helpers return
 * null for empty input, and a BitmapFactory decode failure also gives null.
 */
package com.velrotor.tx.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Set;

public class ConvertUtil {

    public static Bundle convertToBundle(JSONObject params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                // Only the listed primitive wrappers and String are copied; nested objects,
                // arrays, nulls and other number types such as BigDecimal are dropped without
                // notice.
                Object value = params.get(key);
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, params.getBooleanValue(key));
                } else if (value instanceof Byte) {
                    bundle.putByte(key, params.getByteValue(key));
                } else if (value instanceof Short) {
                    bundle.putShort(key, params.getShortValue(key));
                } else if (value instanceof Integer) {
                    bundle.putInt(key, params.getIntValue(key));
                } else if (value instanceof Long) {
                    bundle.putLong(key, params.getLongValue(key));
                } else if (value instanceof Float) {
                    bundle.putFloat(key, params.getFloatValue(key));
                } else if (value instanceof Double) {
                    bundle.putDouble(key, params.getDoubleValue(key));
                } else if (value instanceof String) {
                    bundle.putString(key, params.getString(key));
                }
            }
        }
        return bundle;
    }

    /**
     * Copies every key with its raw value, so nested Bundles or Parcelables are stored as objects
     * rather than turned into JSON.
     */
    public static JSONObject convertBundle(Bundle bundle) {
        JSONObject object = new JSONObject();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                object.put(key, bundle.get(key));
            }
        }
        return object;
    }

    /**
     * 将一个 base64 编码的图片，或文件路径转换为 bitmap
     */
    public static Bitmap convertToBitmap(String image) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(image)) {
            // Lowercased only for the extension check, so "a.PNG" matches ".png" while decodeFile
            // still receives the original "a.PNG".
            String path = image.toLowerCase();
            if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")
                    || new File(image).isFile()) {
                // decodeFile returns null when the path is missing or is not an image, so a .jpg
                // name that does not exist yields null.
                bitmap = BitmapFactory.decodeFile(image);
            } else {
                // Any other string that names no file is treated as base64; a data URI prefix or
                // invalid characters make decode throw IllegalArgumentException.
                byte[] bytes = Base64.decode(image, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return bitmap;
    }

    /**
     * 将一个 Bitmap 图片转换为 Base64
     */
    public static String convertBitmap(Bitmap bitmap) {
        String imageStr = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        if (bitmap != null) {
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG drops any alpha channel, and quality 100 gives the largest output of this
                // format.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                // DEFAULT inserts line breaks into the output; convertToBitmap also decodes with
                // DEFAULT, which accepts them.
                imageStr = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing a ByteArrayOutputStream has no effect, so closing it again here cannot
                // lose the encoded bytes.
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imageStr;
    }
}
