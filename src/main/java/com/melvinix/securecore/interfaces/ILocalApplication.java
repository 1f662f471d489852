/*
 * Container management within one application: enumerate, create, open and delete containers by
 * name, then close the application. Enumeration, deletion and closing report status codes, while
 * create and open return a container or throw SecureCoreException.
 */
package com.melvinix.securecore.interfaces;

import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.exception.SecureCoreException;

import java.util.List;

/**
 * 应用：其下的容器
 */
public interface ILocalApplication {
    ResultCode SKF_EnumContainer(List<String> list);

    ILocalContainer SKF_CreateContainer(String containerName) throws SecureCoreException;

    ILocalContainer SKF_OpenContainer(String containerName) throws SecureCoreException;

    ResultCode SKF_DeleteContainer(String containerName);

    ResultCode SKF_CloseApplication();
}
