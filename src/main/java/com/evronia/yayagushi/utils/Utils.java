/*
 * Static helpers shared across the app: lenient number parsing, duration, size and time
 * formatting, the child's age and next birthday from the stored birthday, image and URI handling,
 * user-agent building, RSA encryption of device data and keys, and checks against stored strategy
 * rows. Most methods are independent and read state from other helpers such as AccountHelper, the
 * strategy database or the application instance. Two pieces of static state are shared.
 * lastCallTimeMillis links isWithinInterval and isRapidClick. reflectionEnabled and
 * inputFieldCache belong to the InputMethodManager cleanup. Private helpers sanitizeUserAgentPart,
 * removeSlashes and hasControlChars serve buildUserAgent, isValidXmlChar serves
 * containsInvalidXmlChar, and isBetweenDates serves isNightTime.
 */
package com.evronia.yayagushi.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import dalsanex.ixrovik.lib.udid.fixq.imp.DeviceInfoFixManagerImp;
import dalsanex.ixrovik.lib.udid.fixq.info.DeviceInfo;
import dalsanex.ixrovik.lib.udid.fixq.utils.DeviceInfoLogger;
import dalsanex.ixrovik.lib.udid.fixq.utils.RsaUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.layzaudio.lib.arms.utils.RSAUtil;
import com.evronia.lib.common.utils.Base64;
import com.evronia.lib.common.utils.BrandUtil;
import com.evronia.lib.common.utils.DeviceInfoUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.DownloadPictureItem;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.entity.StrategyItem;
import com.evronia.yayagushi.db.helper.DownloadPictureDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.db.helper.StrategyDatabaseHelper;
import com.evronia.yayagushi.task.VersionUpdateReceiver;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.model.account.BabyInfo;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.module.payment.PriceInfoHelper;
import com.evronia.yayagushi.utils.huiben.HbDownloadHelper;
import com.evronia.yayagushi.utils.listener.OnEditTextChangeListener;
import com.qiniu.android.dns.util.Hex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

import ixrovik.dalsanex.netwrapper.gson.TrycatchGson;

public class Utils {

    /**
     * Null or empty input (per StringUtil.isEmpty) and unparsable input both give defValue; the
     * initial 0 is always overwritten. For example "42" gives 42, while "4x" prints a stack trace
     * and gives defValue.
     */
    public static int parseIntOrDefault(String intStr, int defValue) {
        int ret = 0;
        if (!StringUtil.isEmpty(intStr)) {
            try {
                ret = Integer.parseInt(intStr);
            } catch (Exception e) {
                e.printStackTrace();
                ret = defValue;
            }
        } else {
            ret = defValue;
        }
        return ret;
    }

    /**
     * 距离下个生日的天数
     */
    public static long getDaysUntilBirthday() {
        // A result of -1 means no baby record, an empty birthday, or a birthday that could not be
        // parsed as yyyy-MM-dd.
        long days = -1;
        try {
            BabyInfo baby = AccountHelper.loadBabyInfo();
            if (baby == null) {
                return -1;
            }
            String birthString = baby.birthday;
            if (TextUtils.isEmpty(birthString)) {
                return -1;
            }

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Calendar nowCalendar = Calendar.getInstance();
            Calendar birthCalendar = Calendar.getInstance();

            Date date = df.parse(birthString);
            birthCalendar.setTime(date);
            // Moving the birthday into the current year lets the two day-of-year values be
            // compared. A birthday already passed counts the days left this year plus the
            // birthday's day number. For example, today at day 360 of 365 and a birthday at day 5
            // gives 365 - 360 + 5 = 10. A birthday today gives 0.
            birthCalendar.set(Calendar.YEAR, nowCalendar.get(Calendar.YEAR));
            if (birthCalendar.get(Calendar.DAY_OF_YEAR) < nowCalendar.get(Calendar.DAY_OF_YEAR)) {
                days = (nowCalendar.getActualMaximum(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR)) + birthCalendar.get(Calendar.DAY_OF_YEAR);

            } else {
                days = birthCalendar.get(Calendar.DAY_OF_YEAR) - nowCalendar.get(Calendar.DAY_OF_YEAR);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 判断当前时间为多少个时间间隔
     */
    public static long getTimeSlotIndex(float hours) {
        // hours <= 0 gives 0. Otherwise the clock is shifted back five hours and the raw zone
        // offset (without daylight saving) is added, so each slot boundary falls at 05:00 local
        // standard time. The index is elapsed milliseconds divided by the slot length and
        // truncated. With hours = 24, the index steps up by one each day at 05:00.
        long slotIndex = 0;
        if (hours > 0) {
            long nowTime = System.currentTimeMillis() - 5 * 3600 * 1000;
            nowTime += TimeZone.getDefault().getRawOffset();
            slotIndex = (long) (nowTime / (hours * 60 * 60 * 1000));
        }
        return slotIndex;
    }

    /**
     * 根据Uri 获取Bitmap
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        // Returns null when the stream cannot be opened or BitmapFactory cannot decode the data.
        // The try-with-resources closes the stream; an IOException on close is printed and
        // whatever was decoded is returned.
        Bitmap bitmap = null;
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取Uri
     * 兼容android 7.0
     */
    public static Uri getUriForFile(Activity activity, String filePath) {
        // On API 24 and above a content URI is built, because FileProvider needs a provider
        // registered under the authority processName + ".fileprovider"; without one the call
        // throws. Older releases get a plain file URI.
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity,
                    activity.getApplicationInfo().processName + ".fileprovider",
                    new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        return uri;
    }

    /**
     * 压缩并保存并返回 Uri
     */
    public static Uri compressBitmapToFile(Bitmap bitmap, int size, String desFile) {
        ByteArrayOutputStream bytearrayoutputstream = null;
        FileOutputStream fileoutputstream = null;
        try {
            bytearrayoutputstream = new ByteArrayOutputStream();
            // The first attempt is PNG, which ignores the quality value. While the size in whole
            // KB (integer division) exceeds size, the bitmap is re-encoded as JPEG at 10 points
            // lower quality each time. For example, with size = 200 and an 850 KB PNG, it tries
            // JPEG at 90, then 80, and so on until the output is 200 KB or less.
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.PNG, options, bytearrayoutputstream);
            while (bytearrayoutputstream.toByteArray().length / 1024 > size) {
                bytearrayoutputstream.reset();
                options -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, bytearrayoutputstream);
            }

            fileoutputstream = new FileOutputStream(desFile);
            fileoutputstream.write(bytearrayoutputstream.toByteArray());
            fileoutputstream.flush();

            // The returned Uri is parsed from the bare path with no scheme. Any exception gives
            // null instead.
            Uri desFileUri = Uri.parse(desFile);
            return desFileUri;

        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (fileoutputstream != null) {
                    fileoutputstream.close();
                }

                if (bytearrayoutputstream != null) {
                    bytearrayoutputstream.close();
                }
                // The bitmap is recycled in every path, success included, so callers must not draw
                // or reuse it after this call.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Never returns null: null or "" becomes Uri.EMPTY, so callers can pass it straight to image
     * views.
     */
    public static Uri parseUriOrEmpty(String uri){
        return !TextUtils.isEmpty(uri)? Uri.parse(uri) : Uri.EMPTY;
    }

    /**
     * Whole values lose the trailing ".0": 3.0 gives "3" and 3.5 gives "3.5". Math.round returns a
     * long, and the difference is zero only when value has no fraction.
     */
    public static String formatDoubleTrimmed(double value) {
        if (Math.round(value) - value == 0) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /**
     * The pattern and rounding mode decide the output. For example, pattern "#.#" with
     * RoundingMode.DOWN turns 1.99 into "1.9".
     */
    public static String formatDoubleWithPattern(double value, RoundingMode roundingMode, String pattern) {
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        decimalFormat.setRoundingMode(roundingMode);
        return decimalFormat.format(value);
    }

    /**
     * Same as formatDoubleWithPattern, for float input.
     */
    public static String formatFloatWithPattern(float value, RoundingMode roundingMode, String pattern) {
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        decimalFormat.setRoundingMode(roundingMode);
        return decimalFormat.format(value);
    }

    /**
     * Resolves a string resource through the application instance, so callers need no Context.
     */
    public static String getStringById(int id) {
        return MainApplication.getInstance().getString(id);
    }

    /**
     * Picks the largest unit whose value is at least 1 and rounds to the nearest whole number of
     * that unit. For example, 36 hours is 1.5 days and gives "2天", and 90,000 ms is 1.5 minutes
     * and gives "2分钟". Rounding can yield "24小时" for 23.6 hours, because days are only chosen from
     * 24 hours up.
     */
    public static String formatDuration(long time) {
        String[] units = {"天", "小时", "分钟", "秒"};
        String timeStr;
        int unitIndex = 1;

        double baseTime = 24.0 * 60.0 * 60.0 * 1000;
        double divisor = time / baseTime;
        // 天
        if (divisor >= unitIndex) {
            long value = Math.round(divisor);
            timeStr = value + units[0];
            return timeStr;
        }

        baseTime = 60.0 * 60.0 * 1000;
        divisor = time / baseTime;
        // 小时
        if (divisor >= unitIndex) {
            long value = Math.round(divisor);
            timeStr = value + units[1];
            return timeStr;
        }

        baseTime = 60.0 * 1000;
        divisor = time / baseTime;
        // 分钟
        if (divisor >= unitIndex) {
            long value = Math.round(divisor);
            timeStr = value + units[2];
            return timeStr;
        }

        // Anything under 1000 ms, including zero and negative input, falls through to the "刚刚"
        // text below.
        baseTime = 1000.0;
        divisor = time / baseTime;
        // 秒
        if (divisor >= unitIndex) {
            long value = Math.round(divisor);
            timeStr = value + units[3];
            return timeStr;
        }

        // 毫秒
        timeStr = "刚刚";

        return timeStr;
    }

    /**
     * 替换可能出现的非法字符（替换成空字符串）
     */
    private static String sanitizeUserAgentPart(String raw) {
        // Null becomes "" and every '/' is removed, so no part can add an extra separator to the
        // slash-delimited user agent.
        String value = raw == null ? "" : raw;
        return removeSlashes(value);
    }

    public static String buildUserAgent(Context context) {
        // The result has the shape
        // Android<release>/app/<manufacturer>/<model>/<channel>/1/<deviceType>/1.1.3/<flavor>.
        // There is no slash between "Android" and the release.
        StringBuilder sb = new StringBuilder();
        sb.append(sanitizeUserAgentPart("Android")); // 类型 固定为Android
        String release = sanitizeUserAgentPart(android.os.Build.VERSION.RELEASE);
        // Release, manufacturer and model are each replaced with "unknown" when hasControlChars
        // finds any character outside printable ASCII 32 to 126, such as a non-ASCII model name.
        sb.append(hasControlChars(release) ? "unknown" : release); // 版本

        sb.append("/");
        sb.append(sanitizeUserAgentPart("app")); // appType 这里写死吧
        sb.append("/");
        String manufacturer = sanitizeUserAgentPart(Build.MANUFACTURER);
        if (hasControlChars(manufacturer)) {
            manufacturer = "unknown";
        }
        // Trimming only applies to non-empty values; an empty manufacturer leaves two adjacent
        // slashes.
        sb.append(!StringUtil.isEmpty(manufacturer) ? manufacturer.trim() : manufacturer); // 制造厂商
        sb.append("/");
        String model = sanitizeUserAgentPart(Build.MODEL);
        if (hasControlChars(model)) {
            model = "unknown";
        }
        sb.append(!StringUtil.isEmpty(model) ? model.trim() : model); // 型号

        sb.append("/");
        sb.append(sanitizeUserAgentPart(UMengChannelUtil.getChannel(context, "yb_youxuepai"))); // 渠道

        sb.append("/");
        sb.append(sanitizeUserAgentPart(String.valueOf(1)));

        sb.append("/");
        sb.append(sanitizeUserAgentPart(DeviceInfoUtil.getDeviceType(context)));

        sb.append("/"); // app版本
        sb.append(sanitizeUserAgentPart("1.1.3"));

        sb.append("/");
        sb.append(sanitizeUserAgentPart(getAppFlavor())); // 渠道名
        return sb.toString();
    }

    /**
     * A null bitmap gives null, and so does any exception. Closing a ByteArrayOutputStream has no
     * effect, so toByteArray still returns the JPEG bytes after close, and the second close in
     * finally is harmless.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = new String(Base64.encode(bitmapBytes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String encryptDeviceInfo(DeviceInfo deviceInfo) {
        String result = "";
        if (deviceInfo == null) {
            return result;
        }

        try {
            // 将设备信息转换为JSON
            String deviceInfoStr = new TrycatchGson().toJson(deviceInfo);

            // 加密
            if (RsaUtils.rsaEncrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCkJ3EyNj6A6qrKRpgmide13FUdphn0PI+Xor9PjvzORTsAdUHRsxoBm6pYRBe1MegQpHvxccfbwWYKIx9KyAcjIb6a1LArVODNj8KpBvXDINXjyF7Rm6eft2kVsVXIvVMTbNf4+WMbyl+zk64mPl5lq/D2+DQS+WZ/5ns1NdWTBQIDAQAB",
                    deviceInfoStr) == null) {
                LogUtil.log(Log.DEBUG, "devuser.covertDeviceInfoToServerStr", "加密后为null");
            }

            result = RsaUtils.rsaEncrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCkJ3EyNj6A6qrKRpgmide13FUdphn0PI+Xor9PjvzORTsAdUHRsxoBm6pYRBe1MegQpHvxccfbwWYKIx9KyAcjIb6a1LArVODNj8KpBvXDINXjyF7Rm6eft2kVsVXIvVMTbNf4+WMbyl+zk64mPl5lq/D2+DQS+WZ/5ns1NdWTBQIDAQAB",
                    deviceInfoStr);
        } catch (Exception e) {
            // Any exception during serialization or encryption is logged through DeviceInfoLogger
            // and gives "".
            e.printStackTrace();
            DeviceInfoLogger.info(DeviceInfoFixManagerImp.TAG, "device null mate json解析异常");
            result = "";
        }

        return result;
    }

    /**
     * The file is streamed in 8 KB chunks into an MD5 digest, and the 16-byte result is
     * hex-encoded to 32 characters. A missing file or a read failure gives null.
     */
    public static String getFileMd5(File file) {
        String md5Result = null;

        FileInputStream fileInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            fileInputStream = new FileInputStream(file);
            byte buffer[] = new byte[8192];
            int readTemp;
            while ((readTemp = fileInputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, readTemp);
            }

            md5Result = new String(Hex.encodeHex(messageDigest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return md5Result;
    }

    public static void setAvatarPlaceholder(int familyRole, GenericDraweeHierarchy hierarchy) {
        // familyRole codes: 1 mom, 2 father, 3 and 5 grandmother, 4 and 6 grandfather; any other code
        // falls back to the father image.
        switch (familyRole) {
            case 1:
                hierarchy.setPlaceholderImage(R.drawable.img_mom_avatar);
                break;
            case 2:
                hierarchy.setPlaceholderImage(R.drawable.img_father_avatar);
                break;
            case 3:
            case 5:
                hierarchy.setPlaceholderImage(R.drawable.img_grandmother_avatar);
                break;
            case 4:
            case 6:
                hierarchy.setPlaceholderImage(R.drawable.img_grandfather_avatar);
                break;
            default:
                hierarchy.setPlaceholderImage(R.drawable.img_father_avatar);
        }
    }

    /*
     * 跳转到剪切裁剪界面
     */
    public static void startCropImage(Activity act, Uri uri, int requestCode, String desFile) {
        // Sends the system crop action with a 1:1 frame and 150x150 PNG output, written to desFile
        // through a file URI. With return-data false the result only lands in that file, not in
        // the returned intent. On API 24 and above the read grant lets the crop activity open a
        // content URI from getUriForFile. Any exception, such as no activity handling the action,
        // is swallowed, and the caller then gets no result.
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 1); // 裁剪框比例
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150); // 输出图片大小
            intent.putExtra("outputY", 150);
            intent.putExtra("scale", true);
            intent.putExtra("output", Uri.fromFile(new File(desFile)));
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            act.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加某个View到Activity根布局中
     */
    public static void addViewToContent(Activity activity, View view) {
        // Adds to the activity's content frame. A null view or a missing frame is a no-op.
        // ViewGroup.addView throws if the view already has a parent, so it must be detached first.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        if (view != null && viewGroup != null) {
            viewGroup.addView(view);
        }
    }

    /**
     * Showing requests focus first, because showSoftInput acts on the focused view. Hiding uses
     * v's window token, so v must be attached to a window.
     */
    public static void toggleSoftInput(Context context, boolean isShow, View v) {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            if (isShow) {
                v.requestFocus();
                mgr.showSoftInput(v, 0);
            } else {
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * The target view starts disabled. Every edit in any field rechecks all fields, and the view
     * is enabled only when none of them is empty. The listener receives the same boolean. With no
     * EditTexts passed, no watcher is added and the view stays disabled.
     */
    public static void bindEditTextsEnabled(final View view, final OnEditTextChangeListener listener, EditText... editTexts) {
        view.setEnabled(false);
        for (final EditText editText : editTexts) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Despite its name, this flag becomes true as soon as any single field is
                    // empty, which is what disables the view.
                    boolean isAllEmpty = false;
                    for (EditText item : editTexts) {
                        if (item.getText().toString().length() <= 0) {
                            isAllEmpty = true;
                            break;
                        }
                    }

                    view.setEnabled(!isAllEmpty && s.length() > 0);
                    if (listener != null) {
                        listener.onEditTextChange(!isAllEmpty && s.length() > 0);
                    }
                }
            });
        }
    }

    /**
     * 显示头像占位图
     */
    public static void setImageOrPlaceholder(SimpleDraweeView ivAvatar, String logo, int familyRole) {
        GenericDraweeHierarchy hierarchy = ivAvatar.getHierarchy();
        // A non-empty logo is always loaded as the image; familyRole only matters when logo is null or
        // empty.
        if (!TextUtils.isEmpty(logo)) {
            ivAvatar.setImageURI(parseUriOrEmpty(logo));
        } else {
            setAvatarPlaceholder(familyRole, hierarchy);
        }
    }

    // XML标准里定义合法的xml可识别字符
    // Char ::= #x9 | #xA | #xD | [#x20-#xD7FF] |
    // [#xE000-#xFFFD] | [#x10000-#x10FFFF]
    private static boolean isValidXmlChar(char ch) {
        // Applies the XML 1.0 Char ranges to one UTF-16 unit. Surrogate units 0xD800 to 0xDFFF
        // fall outside the accepted ranges, so characters above U+FFFF, which Java stores as
        // surrogate pairs, are reported as invalid by containsInvalidXmlChar.
        return ch == 0x9 || ch == 0xA || ch == 0xD ||
                (ch >= 0x20 && ch <= 0xD7FF) ||
                (ch >= 0xE000 && ch <= 0xFFFD) ||
                (ch >= 0x10000 && ch <= 0x10FFFF);
    }

    public static boolean isNearlyEqual(float a, float b) {
        // Uses a fixed absolute tolerance. For example, 0.1f + 0.2f and 0.3f compare equal. Near
        // 1000f, neighbouring floats are about 6e-5 apart, so only identical values pass there.
        return Math.abs(a - b) < 1e-6f;
    }

    public static boolean isChapterDownloaded(long alid, int flag, ChapterItem item) {
        // Flag 1 is the picture-book path: it needs a picture record and the file at the album's
        // audio directory plus the encrypted chapter id. Any other flag looks up the download
        // record by the id built from alid and the chapter id, for the current user.
        if (flag == 1) {
            // 绘本
            DownloadPictureItem pictureItem = DownloadPictureDatabaseHelper.getDownloadPicture(item.id);
            // Only records with pay type 0 count as downloaded. Any other pay type returns false
            // even when the file is on disk.
            if (pictureItem != null && pictureItem.getPayType() == 0) {
                String filePath =  HbDownloadHelper.getAudioDir(alid) + HbDownloadHelper.getEncryptedId(item.id);
                File file = new File(filePath);
                return file.exists();
            }
            return false;
        } else {
            DownloadItem downloadItem = DownloadDatabaseHelper.queryDownloadItem(DownloadUtils.buildDownloadId(alid, item.id), AccountHelper.getUserId());
            if (downloadItem != null && downloadItem.getPayType() == 0) {
                File file = DownloadUtils.getDownloadFile(downloadItem);
                return file.exists();
            }
            return false;
        }
    }

    /**
     * 是否要显示过期会员弹窗
     */
    public static boolean shouldShowVipPastDialog(long alid, ChapterItem item, boolean isReadOrListen) {
        // The preference defaults to true when absent and this method only reads it, so once some
        // other code stores false the dialog is never offered.
        if (!PreferencesUtil.getInstance(MainApplication.getInstance()).getBooleanOrDefault("first_show_vip_past_dialog", true)) {
            return false;
        }

        EntityPriceTable entityPriceTable = EntityPriceDatabaseHelper.getEntityPrice(alid);
        if (entityPriceTable == null) {
            return false;
        }

        // Returns true only when the album's price record exists, not everything is bought, and
        // the chapter cannot be read (isReadOrListen true) or downloaded (false).
        PriceInfoHelper priceInfoHelper = new PriceInfoHelper(DataConvertHelper.toPriceInfo(entityPriceTable));
        boolean canReadOrListen = isReadOrListen ? item.canRead() : item.canDown();

        return !priceInfoHelper.isAllBought() && !canReadOrListen;
    }

    /**
     * A null activity counts as destroyed. API 17 and above use isDestroyed. Below that,
     * BaseActivity reports its own flag and any other activity falls back to isFinishing.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }

        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isDestroyedCompat();
        } else {
            return activity.isFinishing();
        }
    }

    /**
     * Detection is by file extension only, and the ".gif" match is case-sensitive, so ".GIF" gives
     * false. A URI with an authority is resolved to a file path through the MediaStore DATA
     * column, while a plain file URI uses its path. A failed query or an empty cursor leaves the
     * path null and gives false. data must not be null.
     */
    public static boolean isGifIntent(Context context, Intent data) {
        boolean isGif = false;
        Uri imageUri = data.getData();
        String uriPath = null;
        if (imageUri != null) {
            if (!TextUtils.isEmpty(imageUri.getAuthority())) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(imageUri,
                            new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        uriPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                uriPath = imageUri.getPath();
            }
        }
        if (uriPath == null || !uriPath.endsWith(".gif")) {
            isGif = false;
        } else {
            isGif = true;
        }
        return isGif;
    }

    /**
     * Both bounds are exclusive: a time equal to start or end gives false.
     */
    private static boolean isBetweenDates(Date c, Date start, Date end) {
        Calendar date = Calendar.getInstance();
        date.setTime(c);

        Calendar dateFrom = Calendar.getInstance();
        dateFrom.setTime(start);

        Calendar dateTo = Calendar.getInstance();
        dateTo.setTime(end);

        return date.after(dateFrom) && date.before(dateTo);
    }

    /**
     * 获取小孩的年龄，单位为天
     */
    public static long getAgeInDays() {
        // -1 means no baby record, an empty birthday, or an unparsable date.
        long days = -1;
        try {
            BabyInfo baby = AccountHelper.loadBabyInfo();

            // 1、判断生日是否设置
            if (baby == null) {
                return -1;
            }
            String birthString = baby.birthday;
            if (TextUtils.isEmpty(birthString)) {
                return -1;
            }

            // 2、计算具体天数
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Calendar nowCalendar = Calendar.getInstance();
            Calendar birthCalendar = Calendar.getInstance();

            Date date = df.parse(birthString);
            birthCalendar.setTime(date);

            int nowDays = nowCalendar.get(Calendar.DAY_OF_YEAR);
            int birthdays = birthCalendar.get(Calendar.DAY_OF_YEAR);
            int nowYear = nowCalendar.get(Calendar.YEAR);
            int birthYear = birthCalendar.get(Calendar.YEAR);

            // 判断是否是同一年
            if (nowYear == birthYear) {
                days = nowDays - birthdays;
            } else {
                // Adds full year lengths from the birth year up to last year, using the Gregorian
                // leap rule, then the day-of-year difference, which may be negative. For example,
                // someone born on day 365 of a 365-day year, on day 1 of the next year, gets 365 +
                // (1 - 365) = 1.
                long counter = 0;
                for (int year = birthYear; year < nowYear; year++) {
                    if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                        counter += 366;
                    else
                        counter += 365;
                }
                days = counter + (nowDays - birthdays);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Codes 0, 1, 2 and 13 map to waiting, success, closed and refunded. Every other code shows
     * the transaction-failed text.
     */
    public static String getPayStatusText(int paystatus) {
        switch (paystatus) {
            case 1:
                return "支付成功";
            case 2:
                return "交易关闭";
            case 13:
                return "已退款";
            case 0:
                return "等待支付";
            default:
                return "交易失败";
        }
    }

    /**
     * Input is in seconds. Minutes are zero-padded only up to 10, while seconds always have two
     * digits. For example, 125 gives "02:05", 754 gives "12:34" and 6000 gives "100:00".
     */
    public static String formatMinutesSeconds(long time) {
        int minute = (int) (time / 60);
        int sec = (int) (time % 60);
        String minStr;
        if (minute > 10) {
            minStr = String.valueOf(minute);
        } else {
            minStr = String.format("%02d", minute);
        }
        String secStr = String.format("%02d", sec);
        String minSec = minStr + ":" + secStr;
        return minSec;
    }

    /**
     * Gives "widthxheight" in pixels for the current orientation, for example "1080x2340".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 得到屏幕的宽高
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        return screenWidth + "x" + screenHeight;
    }

    /**
     * 沉浸式
     */
    public static void setImmersiveMode(Activity activity) {
        // Does nothing when the device type string equals "Android", ignoring case. On API 19 and
        // above it hides the navigation and status bars with sticky immersive mode; older releases
        // get a raw flag value.
        String type = DeviceInfoUtil.getDeviceType(activity);
        if (type.equalsIgnoreCase("Android")) {
            return;
        }
        // This work only for android 4.4+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(8);
        }
    }

    /**
     * 从Activity根布局中移除某个View
     */
    public static void removeViewFromContent(Activity activity, View view) {
        // Counterpart of addViewToContent. Removing a view that is not in the frame is ignored by
        // ViewGroup.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        if (view != null && viewGroup != null) {
            viewGroup.removeView(view);
        }
    }

    /**
     * 验证输入字符串中是否有非法xml字符
     *
     * @param string 待验证的字符串
     * @return 如果输入字符串中有非法字符, 则返回true, 否则返回false
     */
    public static boolean containsInvalidXmlChar(String string) {
        // Stops at the first invalid character. An empty string gives false, and a null string
        // throws.
        final int n = string.length();
        for (int i = 0; i < n; ++i) {
            if (!isValidXmlChar(string.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a color resource ID, not a color value. Codes 0 and 1 share one color; every other
     * code keeps the default.
     */
    public static int getStatusColor(int paystatus) {
        int resourceId = R.color.color_cccccc;
        switch (paystatus) {
            case 1:
            case 0:
                resourceId = R.color.color_e78e6b;
                break;
        }
        return resourceId;
    }

    /**
     * Height in pixels for the current orientation; it swaps with width on rotation.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static long getAgeInMonths() {
        try {
            BabyInfo baby = AccountHelper.loadBabyInfo();

            // 1、判断生日是否设置
            if (baby == null) {
                return -1;
            }
            String birthString = baby.birthday;
            if (TextUtils.isEmpty(birthString)) {
                return -1;
            }

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Calendar nowCalendar = Calendar.getInstance();
            Calendar birthCalendar = Calendar.getInstance();

            Date date = df.parse(birthString);
            birthCalendar.setTime(date);

            int nowYear = nowCalendar.get(Calendar.YEAR);
            int birthYear = birthCalendar.get(Calendar.YEAR);
            int nowMonths = nowCalendar.get(Calendar.MONTH);
            int birthMonths = birthCalendar.get(Calendar.MONTH);
            // offset subtracts one month when this month's birthday day has not yet been reached.
            int offset = nowCalendar.get(Calendar.DAY_OF_MONTH) < birthCalendar.get(Calendar.DAY_OF_MONTH) ? -1 : 0;
            if (nowYear == birthYear && nowMonths >= birthMonths) {
                return nowMonths - birthMonths + offset;
            } else if (nowYear > birthYear) {
                // For example, born in month index 3 on day 20 and now in month index 1 of the
                // next year on day 10: 12 - 3 + 1 - 1 = 9 full months. A birth date later this
                // year gives -1, and so does an unparsable birthday.
                return (nowYear - birthYear) * 12 - birthMonths + nowMonths + offset;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return -1;
    }

    //最后一次调用时间
    private static long lastCallTimeMillis = 0;

    /**
     * Returns true when called within intervalMills of the last accepted call. Only a false result
     * moves the stored time, so rapid repeats are measured from the last accepted call. With 500
     * ms: accepted at 0, calls at 300 and 450 give true, and a call at 600 gives false and becomes
     * the new reference. There is one timestamp for the whole process.
     */
    public static boolean isWithinInterval(long intervalMills) {
        long nowMills = System.currentTimeMillis();
        if (nowMills - lastCallTimeMillis <= intervalMills) {
            return true;
        }
        lastCallTimeMillis = nowMills;
        return false;
    }

    /**
     * A leading sign is accepted, as in "+5" or "-5". Whitespace, decimals and values outside int
     * range such as "2147483648" are rejected.
     */
    public static boolean isInteger(String str) {
        if (str == null) {
            return false;
        }
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Width in pixels for the current orientation.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * Input of 0 or less, and of a full day or more, gives "00:00:00". Otherwise the value is
     * rounded to the nearest second. For example, 1500 ms gives "00:00:02" and 3,723,400 ms is
     * 3723 s, giving "01:02:03".
     */
    public static String formatMillisAsTime(int milliSeconds) {
        if (milliSeconds <= 0 || milliSeconds >= 24 * 60 * 60 * 1000) {
            return "00:00:00";
        }
        long seconds = Math.round(milliSeconds / 1000.0f);
        long remainderSeconds = seconds % 60;
        long remainderMinutes = (seconds / 60) % 60;
        long hours = seconds / (60 * 60);
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        return formatter.format("%02d:%02d:%02d", hours, remainderMinutes, remainderSeconds).toString();
    }

    public static String formatFileSizeMb(long dataSize) {
        // Bytes are divided twice by 1024 and shown with one decimal, so 1,572,864 gives "1.5M".
        // The default locale may print a comma as the decimal separator.
        return String.format("%.1f", dataSize * 1f / 1024 / 1024) + "M";
    }

    /**
     * Uses a 500 ms window and the same static timestamp as isWithinInterval, so calls to either
     * one affect the other.
     */
    public static boolean isRapidClick() {
        if (isWithinInterval(500)) {
            return true;
        }
        return false;
    }

    /**
     * Same rules as isInteger, over the long range.
     */
    public static boolean isLong(String str) {
        if (str == null) {
            return false;
        }
        try {
            Long.parseLong(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Two calls within the same millisecond return the same path.
     */
    public static String newImageFilePath() {
        return Cfg.PICTURE_DIR + System.currentTimeMillis() + ".png";
    }

    /**
     * Once false, the InputMethodManager cleanup below returns immediately for the rest of the
     * process. It is set false on API 28 and above.
     */
    private static boolean reflectionEnabled = true;
    private static Field inputFieldCache = null;

    /**
     * 通过反射清除 InputMethodManager 持有的 View 引用，避免内存泄漏
     */
    public static void fixInputMethodLeak(Context destContext) {
        // Below API 28 each field name in arr is looked up on the InputMethodManager class and set
        // to null, dropping its View reference. Fields that are missing or cannot be written are
        // skipped silently by the empty catch.
        if (!reflectionEnabled) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        String[] arr = new String[]{"mLastSrvView", "mCurRootView", "mServedView", "mNextServedView"};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            for (String param : arr) {
                try {
                    inputFieldCache = null;
                    if (inputFieldCache == null) {
                        Field f = inputMethodManager.getClass().getDeclaredField(param);
                        inputFieldCache = f;
                    }

                    if (inputFieldCache == null) {
                        reflectionEnabled = false;
                    }

                    if (inputFieldCache != null) {
                        inputFieldCache.setAccessible(true);
                        inputFieldCache.set(inputMethodManager, null);
                    }
                } catch (Exception e) {
                }
            }
        } else {
            reflectionEnabled = false;
        }
    }

    public static boolean isNotToday(long dayOfYear) {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_YEAR);

        // dayOfYear is compared with today's day of year, not with a timestamp, so callers pass a
        // stored day-of-year number. -1 means unset and returns false. The year is ignored, so the
        // same day number a year later counts as today.
        if (dayOfYear != -1 && dayOfYear != today) {
            return true;
        }
        return false;
    }

    public static boolean isDouble(String str) {
        if (str == null) {
            return false;
        }
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    public static String getSecurityKey() {
        StrategyItem strategyItem = StrategyDatabaseHelper.getStrategyItem("SecurityDKey");
        if (strategyItem != null) {
            return strategyItem.incDecValue;
        }
        // The default key is used only when no "SecurityDKey" row exists; a row with an empty
        // value returns that empty value.
        return Cfg.DEFAULT_SECURITY_KEY;
    }

    public static String formatTimestamp(String timestamp) {
        // The string is read as epoch milliseconds and shown in the device's default time zone.
        // Null or non-numeric input throws NumberFormatException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA);
        long lcc = Long.valueOf(timestamp);
        return sdf.format(new Date(lcc));
    }

    public static void adjustDensityDpi(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Only densityDpi is overwritten, on the shared resource metrics; density and
        // scaledDensity keep their values. For example, 1080 px gives 1.6875 and 320 dpi, while
        // 1440 px gives 2.25 and 480 dpi. The comparisons are strict, so exactly 1280 px (scale 2)
        // gives 320.
        float widthScale = displayMetrics.widthPixels / 640.0f;
        LogUtil.log(Log.ERROR, "devuser.scale", "" + widthScale);
        if (widthScale - 3 > 0) {
            displayMetrics.densityDpi = 640;
        } else if (widthScale - 2 > 0) {
            displayMetrics.densityDpi = 480;
        } else if (widthScale - 1.5 > 0) {
            displayMetrics.densityDpi = 320;
        } else if (widthScale - 1 > 0) {
            displayMetrics.densityDpi = 240;
        } else {
            displayMetrics.densityDpi = 160;
        }
    }

    /**
     * Null, empty and unparsable input all give 0. Double.parseDouble also accepts surrounding
     * whitespace and values such as "NaN".
     */
    public static double parseDoubleOrZero(String value) {
        double result = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * RSA-encrypts the key from getSecurityKey with Cfg.RSA_PUBLIC_KEY through RSAUtil, not
     * through the RsaUtils used for device info.
     */
    public static String encryptWithSecurityKey() {
        // 查询DKEY
        String keyStr = getSecurityKey();

        // 加密
        return RSAUtil.encrypt(Cfg.RSA_PUBLIC_KEY, keyStr);
    }

    public static boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // The mask keeps only the size bits, so both large and xlarge screens qualify.
        int size = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return (size >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Null, empty and unparsable input all give 0.
     */
    public static long parseLongOrZero(String value) {
        long result = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Long.parseLong(value);
            } catch (NumberFormatException e) {
                result = 0;
            }
        }
        return result;
    }

    public static String getDeviceId(Context context) {
        DeviceInfo deviceInfo = DeviceInfoFixManagerImp.getInstance().getDeviceInfo();
        // Prefers the IMEI, Base64-encoded, then the raw lrid value, and returns "" when both are
        // empty.
        if (!TextUtils.isEmpty(deviceInfo.getImei())) {
            return Base64.encodeToString(deviceInfo.getImei());
        } else if (!TextUtils.isEmpty(deviceInfo.getLrid())) {
            return deviceInfo.getLrid();
        } else {
            return "";
        }
    }

    public static void openAppMarket() {
        Uri uri = null;
        try {
            // The manufacturer is compared case-insensitively; one manufacturer name gets its own
            // scheme and all others use "market".
            String bran = Build.MANUFACTURER;
            if ("vivo".equalsIgnoreCase(bran)) {
                uri = Uri.parse("vivoMarket" + "://details?id=" + Cfg.getApplicationId());
            } else {
                uri = Uri.parse("market" + "://details?id=" + Cfg.getApplicationId());
            }
            Intent marketIntent = new Intent("android.intent.action.VIEW", uri);
            // NEW_TASK is required because the activity is started from the application context
            // rather than an activity.
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getInstance().startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {// 手机上没有安装任何应用商店时提示
            ToastUtil.showText(MainApplication.getInstance().getString(R.string.tips_no_market));
        }
    }

    public static Bitmap decodeBase64Bitmap(String data) {
        if (data != null) {
            // Expects "prefix,payload" text, such as a data URI, and decodes only what follows the
            // first comma. No comma, or a comma at index 0, gives null. BitmapFactory also gives
            // null for bytes that are not an image.
            int idx = data.indexOf(",");
            if (data.length() > 0 && idx > 0) {
                byte[] arr = Base64.decode(data.substring(idx + 1).getBytes());
                return BitmapFactory.decodeByteArray(arr, 0, arr.length);
            }
        }
        return null;
    }

    public static boolean isHuaweiBrand() {
        return BrandUtil.isHuawei() && isYouxuepaiChannel("ya_huawei");
    }

    public static boolean isNightTime() {
        // Every value is parsed from "HH:mm" only, so all of them fall on the same reference day
        // and the current time is cut to the minute.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Date beginTime = null;
        Date endTime = null;
        Date dayStartTime = null;
        Date dayEndTime = null;
        Date nowTime = null;
        try {
            String nowTimeString = df.format(new Date());
            nowTime = df.parse(nowTimeString);
            dayStartTime = df.parse("00:00");
            beginTime = df.parse("07:00");
            endTime = df.parse("19:59");
            dayEndTime = df.parse("23:59");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both windows are exclusive. 06:30 and 20:00 give true; 07:00, 19:59, 00:00 and 23:59
        // give false.
        boolean isEarlyMorning = isBetweenDates(nowTime, dayStartTime, beginTime);

        boolean isLateTime = isBetweenDates(nowTime, endTime, dayEndTime);

        return isEarlyMorning || isLateTime;
    }

    public static boolean isYouxuepaiChannel(String channel) {
        // The comparison is exact and case-sensitive; TextUtils.equals also accepts null.
        return TextUtils.equals("yb_youxuepai", channel);
    }

    /**
     * For example, "1,3-5,8" gives ["1","3","4","5","8"], "3-5" gives 3 to 5, and "7" gives ["7"].
     * A range with start greater than end adds nothing. A range uses only its first and last
     * numbers, so "1-2-3" covers 1 to 3. Plain tokens are added without trimming or checks,
     * duplicates are kept, and non-numeric range ends throw NumberFormatException. Null or empty
     * gives an empty list.
     */
    public static ArrayList<String> parseRangeList(String packetArrry) {
        ArrayList<String> keysList = new ArrayList<String>();
        if (!TextUtils.isEmpty(packetArrry)) {
            if (packetArrry.contains(",")) {
                String[] numStrs = packetArrry.split(",");
                for (int i = 0; i < numStrs.length; ++i) {
                    String numStr = numStrs[i];
                    if (numStr.contains("-")) {
                        String[] idStrs = numStr.split("-");
                        int startId = Integer.parseInt(idStrs[0]);
                        int endId = Integer.parseInt(idStrs[idStrs.length - 1]);
                        for (int j = startId; j <= endId; ++j) {
                            keysList.add(String.valueOf(j));
                        }
                    } else {
                        keysList.add(numStr);
                    }
                }
            } else if (packetArrry.contains("-")) {
                String[] numStrs = packetArrry.split("-");
                int startId = Integer.parseInt(numStrs[0]);
                int endId = Integer.parseInt(numStrs[numStrs.length - 1]);
                for (int j = startId; j <= endId; ++j) {
                    keysList.add(String.valueOf(j));
                }
            } else {
                keysList.add(packetArrry);
            }
        }
        return keysList;
    }

    /**
     * Whether the stored "AndroidVersion" strategy names a newer version than this app.
     */
    public static boolean hasAppNotice() {
        StrategyItem item = StrategyDatabaseHelper.getStrategyItem("AndroidVersion");
        return item != null && VersionUpdateReceiver.parseVersionInfo(item.incDecValue) != null;
    }

    /**
     * The strategy value must split into exactly two comma parts, with an integer second part
     * above 13. For example, "x,14" gives true, while "x,13" and "a,b,c" give false. Any exception
     * gives false.
     */
    public static boolean isAndroidVersionHigh() {
        boolean result = false;
        try {
            StrategyItem strategyItem = StrategyDatabaseHelper.getStrategyItem("AndroidVersion");
            if (strategyItem != null) {
                String decInc = strategyItem.incDecValue;
                if (!TextUtils.isEmpty(decInc)) {
                    String[] info = decInc.split(",");
                    if (info.length == 2) {
                        String androidVersionString = info[1];
                        if (!TextUtils.isEmpty(androidVersionString) && isInteger(androidVersionString)) {
                            int androidVersion = Integer.parseInt(androidVersionString);
                            if (androidVersion > 13) {
                                result = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Bytes free on primary external storage. Not mounted, or an error, gives 0. The block count
     * and size are stored as longs before multiplying, so the product does not overflow int.
     */
    public static long getAvailableExternalStorage() {
        long availableCount = 0;
        try {
            String storageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                availableCount = availableBlocks * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableCount;
    }

    /**
     * String.getBytes uses the platform default charset, which is UTF-8 on Android. The result is
     * 40 lowercase hex characters. The algorithm lookup's checked exception is passed on to the
     * caller.
     */
    public static String sha1Hex(String str) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] data = str.getBytes();
        md.update(data, 0, data.length);
        byte[] sha1hash = md.digest();
        StringBuilder sb = new StringBuilder(2 * sha1hash.length);
        for (int i = 0; i < sha1hash.length; ++i) {
            // Masking with 0xFF turns the signed byte into 0 to 255, and values up to 0xf get a
            // leading '0', so 0x0a becomes "0a".
            int halfOfByte = (sha1hash[i] & 0xFF);
            if (halfOfByte <= 0xf) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(halfOfByte));
        }
        return sb.toString().toLowerCase();
    }

    /**
     * Any character below 32 or at 127 and above counts, so DEL and all non-ASCII letters trigger
     * it. Null gives false.
     */
    private static boolean hasControlChars(String str) {
        if (str == null) return false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 32 || c >= 127) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasEnoughExternalSpace() {
        // Needs strictly more than 100 MiB free; unmounted storage counts as 0.
        final int SD_CARD_FREE_SIZE_LIMIT = 100 * 1024 * 1024;
        return getAvailableExternalStorage() > SD_CARD_FREE_SIZE_LIMIT;
    }

    /**
     * 移除字符串中的/
     */
    private static String removeSlashes(String str) {
        if (str != null) {
            // replaceAll takes a regex, and '/' has no special meaning in one. Null passes through
            // unchanged.
            str = str.replaceAll("/", "");
        }
        return str;
    }

    public static boolean hasEnoughDataSpace() {
        // Needs strictly more than 10 MiB free on the data partition; any error gives false.
        final int FREE_SIZE_LIMIT = 10 * 1024 * 1024;
        boolean result = false;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long availableCount = availableBlocks * blockSize;
            result = availableCount > FREE_SIZE_LIMIT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

  private static String getAppFlavor() {
    // Returns one of two fixed flavor strings depending on Cfg.isYunbu(); buildUserAgent appends
    // it as its last part.
    if (Cfg.isYunbu()){
      return "yystory_yunbu";
    } else {
      return "yystory";
    }
  }
}
