package com.rentatro.kms.core;

import java.util.HashMap;

/**
 * 模块基础接口：CoreWrapper 通过 (Context) 构造函数加载的每个模块都实现它
 */
public interface ModuleBaseInterface
{
    /**
     * 获取模块版本号
     */
    String getModuleVersion();

    /**
     * 接收核心事件
     */
    void sendCoreEvent(String eventName, HashMap<String, String> params);
}
