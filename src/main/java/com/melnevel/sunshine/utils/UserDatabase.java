/*
 * Reads and writes the numpass table. queryUserName opens a database file at a fixed app path
 * directly, while insertUser and deleteUser go through DatabaseHelper. Each method opens and
 * closes its own connection, so nothing stays open between calls. The static dbFile is reassigned
 * on every query.
 */
package com.melnevel.sunshine.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.io.File;

public class UserDatabase {
    private static File dbFile;

    public static String queryUserName(Context context, String column, String username) {
        // The path hard-codes the package's data directory and the file name "stu_db", so the
        // lookup needs that exact file.
        dbFile = new File("/data/data/com.melnevel.sunshine/databases/", "stu_db");
        String value = null;
        if (dbFile.exists() == false) {
            // A missing file shows a toast and returns null, so the call needs a thread with a
            // Looper, such as the main thread.
            Toast.makeText(context, "学生学号密码文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            // 打开或创建本地数据库
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            // A column name cannot be a bound parameter, so column is passed as the one to read.
            Cursor cursor = db.query("numpass", new String[]{column}, "userNum = ?", new String[]{username}, null, null, null);
            // If the table has no such column this is -1, and the getString call below then
            // throws.
            int resultIndex = cursor.getColumnIndex(column);
            // 遍历游标
            while (cursor.moveToNext()) {
                // When several rows match, the last one read wins; no match leaves null.
                value = cursor.getString(resultIndex);
            }
            // 关闭游标
            cursor.close();
            db.close();
        }
        return value;
    }

    public static void insertUser(Context context, String num) {
        // 和numpass这张表关联的ContentValues
        ContentValues ctv = new ContentValues();
        // 准备数据
        ctv.put("userId", num);
        // The name is stored as an empty string, not null.
        ctv.put("name", "");
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert reports a failed insert as a row id of -1 instead of throwing.
        db.insert("numpass", null, ctv);
        // 关闭数据库连接
        db.close();
    }

    /**
     * An instance method, unlike the other two, so callers need a UserDatabase object.
     */
    public void deleteUser(Context context, String num) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 根据Id删除特定的数据
        db.delete("numpass", "userId=?", new String[]{num});
        // 关闭数据连接
        db.close();
    }
}
