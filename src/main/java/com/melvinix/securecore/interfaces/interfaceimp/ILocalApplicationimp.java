/*
 * Manages an application as a directory named appName under filePath, with each container a
 * subdirectory. Every method first checks applicationDir, which SKF_CloseApplication sets to null,
 * so calls after closing report SAR_ALREADYCLOSED. Containers are created with mkdir, opened
 * without a file system check in this class, and deleted through fileService.deleteDir. Each
 * ILocalContainerimp receives the application path, the Context and the ServerInfo.
 */
package com.melvinix.securecore.interfaces.interfaceimp;

import android.content.Context;

import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.ServerInfo;
import com.melvinix.securecore.exception.SecureCoreException;
import com.melvinix.securecore.interfaces.ILocalApplication;
import com.melvinix.securecore.interfaces.ILocalContainer;
import com.melvinix.securecore.utils.fileService;

import java.io.File;
import java.util.List;

/**
 * 应用：本地一个目录，容器为其下的子目录
 */
public class ILocalApplicationimp implements ILocalApplication {
    /** PIN 可连续输错的次数 */
    public static int RetryTime = 6;
    /** 应用目录，关闭后为 null */
    public File applicationDir;
    private final Context context;
    private final ServerInfo serverInfo;

    public ILocalApplicationimp(String appName, String filePath, Context context, ServerInfo serverInfo) {
        this.applicationDir = new File(filePath, appName);
        this.context = context;
        this.serverInfo = serverInfo;
    }

    @Override
    public ResultCode SKF_EnumContainer(List<String> list) {
        if (applicationDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        // listFiles returns null when the directory is missing or unreadable; then nothing is
        // added and SAR_OK is still returned. Names are appended to the caller's list without
        // clearing it, and plain files are skipped.
        File[] children = applicationDir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    list.add(child.getName());
                }
            }
        }
        return ResultCode.SAR_OK;
    }

    @Override
    public ILocalContainer SKF_CreateContainer(String containerName) throws SecureCoreException {
        if (applicationDir == null) {
            throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
        }
        File dir = new File(applicationDir, containerName);
        // An existing name fails instead of being reused; mkdir creates no parent directories, so
        // a missing application directory also fails.
        if (dir.exists() || !dir.mkdir()) {
            throw new SecureCoreException(ResultCode.SAR_FILEERR.value());
        }
        return new ILocalContainerimp(containerName, applicationDir.getPath(), context, serverInfo);
    }

    @Override
    public ILocalContainer SKF_OpenContainer(String containerName) throws SecureCoreException {
        if (applicationDir == null) {
            throw new SecureCoreException(ResultCode.SAR_ALREADYCLOSED.value());
        }
        return new ILocalContainerimp(containerName, applicationDir.getPath(), context, serverInfo);
    }

    @Override
    public ResultCode SKF_DeleteContainer(String containerName) {
        if (applicationDir == null) {
            return ResultCode.SAR_ALREADYCLOSED;
        }
        File dir = new File(applicationDir, containerName);
        // A missing name and a plain file of that name both give SAR_CONTAINERNOTEXIST.
        if (!dir.isDirectory()) {
            return ResultCode.SAR_CONTAINERNOTEXIST;
        }
        return fileService.deleteDir(dir.getPath()) ? ResultCode.SAR_OK : ResultCode.SAR_FILEERR;
    }

    @Override
    public ResultCode SKF_CloseApplication() {
        // Nothing on disk changes; only this object's directory handle is dropped.
        applicationDir = null;
        return ResultCode.SAR_OK;
    }
}
