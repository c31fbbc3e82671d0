/*
 * Upgrade info: upgrade and force flags, version, download URL, checksum, size and message.
 */
package com.obvanor.tasty.entity.config.start;

/**
 * 类说明：
 * 升级
 */
public class UpgradeDto {

    public String md5;
    public long releaseTime;
    public boolean upgrade;
    public boolean force;
    public long size;
    public String title;
    public String upgradeMsg;
    public String url;
    public String version;
}
