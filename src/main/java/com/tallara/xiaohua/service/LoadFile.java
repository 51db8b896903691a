package com.tallara.xiaohua.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取 properties 配置文件
 */
public class LoadFile {

    /**
     * Reads the stream as a UTF-8 properties file into a key/value map. The caller closes the
     * stream.
     */
    public Map<String, String> getMapFromFile(InputStream inputStream) throws IOException {
        Properties properties = new Properties();
        properties.load(new InputStreamReader(inputStream, "UTF-8"));
        Map<String, String> map = new HashMap<String, String>();
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
        return map;
    }
}
