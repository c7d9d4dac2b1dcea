package com.galdarix.oven.utils;

import java.io.File;

/**
 * 文件存储接口
 *
 */
public interface IFileStorage {

    /**
     * 保存文件
     *
     * @param key  key
     * @param file 文件
     */
    void put(String key, File file);

    /**
     * 获取文件
     *
     * @param key key
     * @return 文件
     */
    File get(String key);

    /**
     * 清空存储
     */
    void clear();

    /**
     * 删除文件key
     *
     * @param key
     */
    void delete(String key);

    /**
     * 查找文件路径
     *
     * @param url
     * @return
     */
    String findFilePath(String url);
}
