/*
 * Mutable row holder returned by AddressDBManager.listCountry; fields start as null.
 */
package icar.com.icarandroid.common;

/**
 * 区县，address.db 表 AddressCountryModel 的一行；parentCode 是所属市的 code
 */
public class AddressCountryModel {
    public String code;
    public String name;
    public String parentCode;
}
