/*
 * Mutable row holder returned by AddressDBManager.listCity; fields start as null.
 */
package icar.com.icarandroid.common;

/**
 * 市，address.db 表 AddressCityModel 的一行；parentCode 是所属省的 code
 */
public class AddressCityModel {
    public String code;
    public String name;
    public String parentCode;
}
