/*
 * Keeps two account lists as JSON arrays of LoginInfo. One is in the SDK's shared preferences and
 * one is in a file on external storage. Each call reads them fresh and writes them back whole.
 * Saving moves an account to the end of a list, deleting removes it from both, and data that
 * cannot be parsed in either place counts as an empty list.
 */
package com.eltator.gamesdk.utils;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.eltator.gamesdk.net.model.LoginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * The saved accounts, oldest first: this app's own in its shared preferences, and those shared by
 * the games on this device in a file on external storage.
 */
public class LoginInfoUtils {
    private static final String KEY = "eltator_login_infos";

    public static List<LoginInfo> getInnerLoginInfo(Application application) {
        return parse((String) SPUtils.get(application, KEY, ""));
    }

    public static List<LoginInfo> getLoginInfoFormSDCard(Application application) {
        // The \A delimiter makes next() return the whole file. An empty file gives the empty
        // string, and a missing or unreadable file gives the empty list below.
        try (Scanner scanner = new Scanner(sdCardFile(), "UTF-8")) {
            return parse(scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "");
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Saves the account as the newest of this app's, and of the shared ones when toSDCard is true.
     */
    public static void addLoginInfoToSDCard(Context context, String u, String p, String type, boolean toSDCard) {
        LoginInfo info = new LoginInfo(u, p, type);
        Application application = (Application) context.getApplicationContext();
        List<LoginInfo> inner = getInnerLoginInfo(application);
        // Removing before adding moves an already saved account to the end instead of listing it
        // twice: saving b into [a, b, c] gives [a, c, b]. The match uses LoginInfo's equals.
        inner.remove(info);
        inner.add(info);
        SPUtils.put(context, KEY, JsonUtils.toJson(inner));
        if (toSDCard) {
            List<LoginInfo> shared = getLoginInfoFormSDCard(application);
            shared.remove(info);
            shared.add(info);
            writeSDCard(shared);
        }
    }

    /**
     * Forgets the account in both places.
     */
    public static void deleteLoginInfo(Context context, String u) {
        Application application = (Application) context.getApplicationContext();
        // Password and type are null here, so the removals below find a saved entry only when
        // LoginInfo's equals matches it on the name.
        LoginInfo info = new LoginInfo(u, null, null);
        List<LoginInfo> inner = getInnerLoginInfo(application);
        inner.remove(info);
        SPUtils.put(context, KEY, JsonUtils.toJson(inner));
        List<LoginInfo> shared = getLoginInfoFormSDCard(application);
        shared.remove(info);
        writeSDCard(shared);
    }

    private static File sdCardFile() {
        return new File(Environment.getExternalStorageDirectory(), "eltator/accounts.json");
    }

    private static void writeSDCard(List<LoginInfo> list) {
        File file = sdCardFile();
        // Creates the eltator folder on the first save. A failure to write is only logged, so
        // callers never hear of it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(JsonUtils.toJson(list).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e("save accounts: " + e.getMessage());
        }
    }

    private static List<LoginInfo> parse(String json) {
        LoginInfo[] infos = JsonUtils.fromJson(json, LoginInfo[].class);
        // A fresh ArrayList, because Arrays.asList is fixed-size and callers remove and add.
        return infos == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(infos));
    }
}
