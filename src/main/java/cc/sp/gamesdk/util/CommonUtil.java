/*
 * Shared helpers for input validation, stored login accounts and APK handling. The validation
 * methods show a toast before returning false. Account storage is a set of JSON files: every write
 * rereads a file, edits it and rewrites it whole, and every read merges all files through readAll,
 * so the newest record for each user name decides what callers see. Writes and readAll synchronize
 * on the class, and nextLoginTime makes each save newer than the last.
 */
package cc.sp.gamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cc.sp.gamesdk.entity.Account;

/**
 * SDK 通用工具。屏幕尺寸相关方法继承自 com.sp.sdk.utils.CommonUtil。
 * <p>
 * 账号存储：外部存储 SPSDK/ 下每个文件名一个 JSON 数组文件（cslogin、csloginhistory、csregister、
 * mobilelogin）。读取时合并所有文件，同一用户名取 loginTime 最新的一条；修改、删除作用于该用户在
 * 所有文件中的记录。
 */
public class CommonUtil extends com.sp.sdk.utils.CommonUtil {

    /**
     * Directory under the external storage root that holds the account files.
     */
    private static final String SAVE_DIR = "SPSDK";
    /**
     * Merge order for readAll; when login times are equal, the record from the earlier file wins.
     */
    private static final String[] ACCOUNT_FILES = {"cslogin", "csloginhistory", "csregister", "mobilelogin"};
    private static final String TYPE_NORMAL = "normal";
    private static final String TYPE_QQ = "qq_login";
    /**
     * Last timestamp handed out by nextLoginTime, kept so two saves in the same millisecond still
     * get distinct, ordered times.
     */
    private static long lastLoginMillis;

    /* ---------------- 提示 ---------------- */

    /** Toast 提示；msg 为 null 时不显示。 */
    public static void showMessage(Context context, String msg) {
        ToastUtils.toastShort(context, msg);
    }

    /* ---------------- 格式校验 ---------------- */

    /** 4-20 位字母、数字、下划线。 */
    public static boolean isUserNameCorrect(String userName) {
        // For example, "ab_1" passes with four characters, while "abc" and "a-b-c-d" fail.
        return userName != null && userName.matches("[A-Za-z0-9_]{4,20}");
    }

    /** 6-20 位字母、数字、下划线。 */
    public static boolean isPasswordCorrect(String password) {
        return password != null && password.matches("[A-Za-z0-9_]{6,20}");
    }

    /** 大陆手机号。 */
    public static boolean isPhoneNumber(String phone) {
        // Eleven digits, starting with 1, with a second digit from 3 to 9. For example,
        // 13812345678 passes and 12812345678 fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 校验用户名和密码，不通过时自行提示。 */
    public static boolean checkFormat(Context context, String userName, String password) {
        if (!isUserNameCorrect(userName)) {
            showMessage(context, "用户名4-20位字母 数字 下划线");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            showMessage(context, "密码6-20位字母 数字 下划线");
            return false;
        }
        return true;
    }

    /** 校验新密码格式及两次输入一致，不通过时自行提示。 */
    public static boolean checkPasswordSameFormat(Context context, String password, String repeatPassword) {
        if (!isPasswordCorrect(password)) {
            showMessage(context, "密码6-20位字母 数字 下划线");
            return false;
        }
        // password is non-null here because the format check above rejects null; a null
        // repeatPassword simply fails.
        if (!password.equals(repeatPassword)) {
            showMessage(context, "两次输入的密码不一致");
            return false;
        }
        return true;
    }

    /** 校验用户名、新密码格式及两次输入一致，不通过时自行提示。 */
    public static boolean checkModifyPassowrdFormat(Context context, String userName, String password, String repeatPassword) {
        if (!isUserNameCorrect(userName)) {
            showMessage(context, "用户名4-20位字母 数字 下划线");
            return false;
        }
        return checkPasswordSameFormat(context, password, repeatPassword);
    }

    /* ---------------- 账号存储 ---------------- */

    public static void saveLoginAccount(Context context, String userName, String password, String fileName) {
        saveAccount(context, new Account(userName, password), TYPE_NORMAL, fileName);
    }

    public static void saveQQLoginAccount(Context context, String userName, String password, String fileName) {
        saveAccount(context, new Account(userName, password), TYPE_QQ, fileName);
    }

    public static void saveAccount(Account account, String fileName) {
        // Keeps the account's own type when one is set. With no context, the game name is left as
        // it is in the Account.
        saveAccount(null, account, account.getType() == null ? TYPE_NORMAL : account.getType(), fileName);
    }

    /** 存入 fileName（同名替换），记为最近登录、有效。 */
    private static synchronized void saveAccount(Context context, Account account, String type, String fileName) {
        // Accounts with no user name are dropped without writing anything.
        if (TextUtils.isEmpty(account.getUserName())) return;
        account.setType(type);
        account.setStatus(1);
        // Gives this save a time later than every earlier save in this process, so it becomes the
        // last login account.
        account.setLoginTime(nextLoginTime());
        if (context != null) account.setGameName(SDKManagerUtils.getAppName(context));
        List<Account> list = readFile(fileName);
        // Walks backwards so each removal does not shift entries still to be checked; every older
        // record of this user in this file is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (account.getUserName().equals(list.get(i).getUserName())) list.remove(i);
        }
        // Appended at the end; the order inside a file does not matter because readAll sorts by
        // time.
        list.add(account);
        writeFile(fileName, list);
    }

    /** 修改该用户在所有账号文件中的密码（不只 fileName）；没有该用户时不新增记录。 */
    public static synchronized void updateLoginAccount(String userName, String newPassword, String fileName) {
        for (String file : ACCOUNT_FILES) {
            List<Account> list = readFile(file);
            boolean changed = false;
            for (Account a : list) {
                if (a.getUserName() != null && a.getUserName().equals(userName)) {
                    a.setPassword(newPassword);
                    changed = true;
                }
            }
            if (changed) writeFile(file, list);
        }
    }

    /** 最近登录的账号（含已删除的），没有时返回 null。 */
    public static Account getLastLoginAccount() {
        // The first entry after readAll's newest-first sort.
        List<Account> all = readAll();
        return all.isEmpty() ? null : all.get(0);
    }

    /** 按用户名查找，没有时返回 null。 */
    public static Account getLoginAccount(String userName) {
        for (Account a : readAll()) {
            // readAll skips null user names, so this comparison never hits a null.
            if (a.getUserName().equals(userName)) return a;
        }
        return null;
    }

    /** 未删除的账号，最近登录在前；不会返回 null。 */
    public static List<Account> getEffectiveAccount() {
        List<Account> result = new ArrayList<>();
        for (Account a : readAll()) {
            // Status 0 marks a soft-deleted account; any other value counts as effective.
            if (a.getStatus() != 0) result.add(a);
        }
        return result;
    }

    /** 最近登录的未删除账号，没有时返回 null。 */
    public static Account getLastEffectiveAccount() {
        List<Account> list = getEffectiveAccount();
        return list.isEmpty() ? null : list.get(0);
    }

    /** 软删除：该用户所有记录 status 置 0，返回删除后的账号；不存在时返回 null。 */
    public static synchronized Account deleteLoginAccount(String userName) {
        for (String file : ACCOUNT_FILES) {
            List<Account> list = readFile(file);
            boolean changed = false;
            for (Account a : list) {
                if (a.getUserName() != null && a.getUserName().equals(userName)) {
                    a.setStatus(0);
                    changed = true;
                }
            }
            if (changed) writeFile(file, list);
        }
        // The merged record returned now has status 0; the result is null if the user was in no
        // file.
        return getLoginAccount(userName);
    }

    /** 合并所有文件：同一用户名取 loginTime 最新的一条，按 loginTime 倒序。 */
    private static synchronized List<Account> readAll() {
        // The map only deduplicates by user name; its insertion order does not matter because the
        // list is sorted afterwards.
        Map<String, Account> merged = new LinkedHashMap<>();
        for (String file : ACCOUNT_FILES) {
            for (Account a : readFile(file)) {
                if (a.getUserName() == null) continue;
                Account old = merged.get(a.getUserName());
                // The comparison is strictly greater, so on a tie the record met first stays.
                if (old == null || time(a).compareTo(time(old)) > 0) merged.put(a.getUserName(), a);
            }
        }
        List<Account> list = new ArrayList<>(merged.values());
        Collections.sort(list, new Comparator<Account>() {
            @Override
            public int compare(Account a, Account b) {
                // String comparison matches time order because the saved format is fixed-width and
                // zero-padded. Records without a time use "" and sort last.
                return time(b).compareTo(time(a));
            }
        });
        return list;
    }

    private static String time(Account a) {
        return a.getLoginTime() == null ? "" : a.getLoginTime();
    }

    /** 严格递增的登录时间，保证连续两次保存可以区分先后。 */
    private static String nextLoginTime() {
        // For example, if the clock reads 1000 ms and the last value was 1000, the result is 1001;
        // if the clock reads 1500, the result is 1500.
        lastLoginMillis = Math.max(System.currentTimeMillis(), lastLoginMillis + 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(lastLoginMillis));
    }

    private static File accountFile(String fileName) {
        return new File(new File(Environment.getExternalStorageDirectory(), SAVE_DIR), fileName);
    }

    private static List<Account> readFile(String fileName) {
        File file = accountFile(fileName);
        // No file means no accounts, and an empty list is returned, not null.
        if (!file.isFile()) return new ArrayList<>();
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            // A parse failure is logged and treated as an empty file, so the next write to that
            // file replaces its content.
            List<Account> list = JSON.parseArray(out.toString("UTF-8"), Account.class);
            return list == null ? new ArrayList<Account>() : list;
        } catch (Exception e) {
            LogUtil.e("CommonUtil", "read " + file + " failed: " + e);
            return new ArrayList<>();
        }
    }

    private static void writeFile(String fileName, List<Account> list) {
        File file = accountFile(fileName);
        // Creates SPSDK on the first write; write failures are only logged.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(JSON.toJSONString(list).getBytes("UTF-8"));
        } catch (Exception e) {
            LogUtil.e("CommonUtil", "write " + file + " failed: " + e);
        }
    }

    /* ---------------- 设备 / APK ---------------- */

    /** 与 DeviceManager.getImei(context) 相同。 */
    public static String getMobileIMIE(Context context) {
        return DeviceManager.getInstance().getImei(context);
    }

    /** 解析 APK 文件的包名；路径为 null 或无法解析时返回 null。 */
    public static String getApkPackageName(Context context, String apkPath) {
        if (apkPath == null) return null;
        // Flags 0 requests only the basic package data.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }

    public static boolean isInstallApk(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            // Throws NameNotFoundException when the package is absent, which this method turns
            // into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 调起系统安装界面。 */
    public static void installApk(Context context, String apkPath) {
        if (apkPath == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) { // 无安装器，或 Android 7+ 禁止 file:// Uri
            LogUtil.e("CommonUtil", "installApk failed: " + e);
        }
    }

    /** 启动该包的入口 Activity；未安装时不做任何事。 */
    public static void launchIntentFromPackageName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return;
        // Null when the package is not installed or has no launcher entry.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        // NEW_TASK lets a non-Activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
