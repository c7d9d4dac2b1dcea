/*
 * Loads a whole asset file into one string when the object is built, for subclasses to turn into a
 * list of objects through get(). The text is kept in jsonString and returned by getJsonString().
 */
package com.galdarix.oven.dataaccess;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 从json文件读取数据
 *
 * @param <E> json string表示的对象集合类
 */
public abstract class BaseJsonReader<E> {

    /**
     * Stays null if opening or reading the asset fails, so subclasses must handle a null string.
     */
    String jsonString;

    public abstract List<E> get();

    /**
     * 构造方法
     *
     * @param am 资源管理器
     * @param filePath 将要读取的json文件路径
     */
    public BaseJsonReader(AssetManager am, String filePath) {
        StringBuilder strb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    am.open(filePath, AssetManager.ACCESS_RANDOM)), 8192);
            String strLine;
            while ((strLine = br.readLine()) != null) {
                // readLine strips line terminators, so lines are joined back to back: a two-line
                // file of "{" and "}" becomes "{}".
                strb.append(strLine);
            }
            br.close();
            jsonString = strb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getJsonString() {
        return jsonString;
    }
}
