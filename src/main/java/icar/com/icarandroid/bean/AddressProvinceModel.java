/*
 * Mutable row holder returned by AddressDBManager.listProvince; fields start as null.
 */
package icar.com.icarandroid.bean;

/**
 * 省，address.db 表 AddressProvinceModel 的一行
 */
public class AddressProvinceModel {
    public String code;
    public String name;
}
