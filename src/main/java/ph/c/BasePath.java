package ph.c;

import com.mm.ict.utils.PropertyUtil;

/**
 * 地址配置，取自 assets/app.properties
 */
public class BasePath {
    /** H5 版本查询地址（isCachePage），键 h5Ip */
    public static final String H5IP = PropertyUtil.getPropertyValue("app.properties", "h5Ip", "");
}
