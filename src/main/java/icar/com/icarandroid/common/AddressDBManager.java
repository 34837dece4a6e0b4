/*
 * Gives static lookups over a bundled address database of provinces, cities and districts. Each
 * lookup opens LiteOrm on DBPath + DBName and closes it again before returning. initialization
 * sets DBPath to a folder under the app's files directory and copies the address.db asset there,
 * replacing any earlier copy, so it has to run before any query. Until then DBPath is empty and
 * queries open the bare name address.db. Lower levels are linked to the level above by a
 * parentCode equal to that level's code.
 */
package icar.com.icarandroid.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import icar.com.icarandroid.bean.AddressProvinceModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 管理address.db
 */
public class AddressDBManager {

    /**
     * Static and mutable; initialization assigns it a directory path ending in a slash, so
     * appending DBName gives the full file path.
     */
    public static String DBPath = "";
    public static final String DBName = "address.db";

    /**
     * 查询所有的省
     * @param context 上下文
     * @return 返回省列表
     */
    public static List<AddressProvinceModel> listProvince(Context context) {
        // Each query method opens and closes its own instance, so no connection is kept between
        // calls.
        LiteOrm liteOrm = LiteOrm.newSingleInstance(context, DBPath + DBName);
        liteOrm.setDebugged(true);
        List<AddressProvinceModel> provinceModels = liteOrm.query(QueryBuilder.create(AddressProvinceModel.class));
        // The helper and the LiteOrm instance are both closed before returning; the result list
        // was already filled by query.
        liteOrm.getSQLiteHelper().close();
        liteOrm.close();
        return provinceModels;
    }


    /**
     * 根据省的code查询所有的市
     * @param context 上下文
     * @param provinceCode 省的code
     * @return 返回市列表
     */
    public static List<AddressCityModel> listCity(Context context, String provinceCode) {
        LiteOrm liteOrm = LiteOrm.newSingleInstance(context, DBPath + DBName);
        // Cities are the city rows whose parentCode equals the given province code.
        List<AddressCityModel> cityModels = liteOrm.query(QueryBuilder.create(AddressCityModel.class).whereEquals("parentCode", provinceCode));
        liteOrm.getSQLiteHelper().close();
        liteOrm.close();
        return cityModels;
    }

    /**
     * 根据市的code查询所有的区
     * @param context 上下文
     * @param cityCode 市的code
     * @return 返回区列表
     */
    public static List<AddressCountryModel> listCountry(Context context, String cityCode) {
        LiteOrm liteOrm = LiteOrm.newSingleInstance(context, DBPath + DBName);
        // Districts are the rows whose parentCode equals the given city code.
        List<AddressCountryModel> countryModels = liteOrm.query(QueryBuilder.create(AddressCountryModel.class).whereEquals("parentCode", cityCode));
        liteOrm.getSQLiteHelper().close();
        liteOrm.close();
        return countryModels;
    }

    /**
     * 查询区
     * @param context 上下文
     * @param countryCode 区的code
     * @return 返回区
     */
    public static AddressCountryModel queryCountry(Context context, String countryCode) {
        LiteOrm liteOrm = LiteOrm.newSingleInstance(context, DBPath + DBName);
        List<AddressCountryModel> countryModels = liteOrm.query(QueryBuilder.create(AddressCountryModel.class).whereEquals("code", countryCode));
        liteOrm.getSQLiteHelper().close();
        liteOrm.close();
        // Only the first row with a matching code is returned, or null when no row matches.
        return countryModels.size() > 0 ? countryModels.get(0) : null;
    }

    /**
     * 查询省
     * @param context 上下文
     * @param provinceCode 省的code
     * @return 返回省
     */
    public static AddressProvinceModel queryProvince(Context context, String provinceCode) {
        LiteOrm liteOrm = LiteOrm.newSingleInstance(context, DBPath + DBName);
        List<AddressProvinceModel> provinceModels = liteOrm.query(QueryBuilder.create(AddressProvinceModel.class).whereEquals("code", provinceCode));
        liteOrm.getSQLiteHelper().close();
        liteOrm.close();
        return provinceModels.size() > 0 ? provinceModels.get(0) : null;
    }

    /**
     * 查询市
     * @param context 上下文
     * @param cityCode 市的code
     * @return 返回市
     */
    public static AddressCityModel queryCity(Context context, String cityCode) {
        LiteOrm liteOrm = LiteOrm.newSingleInstance(context, DBPath + DBName);
        List<AddressCityModel> cityModels = liteOrm.query(QueryBuilder.create(AddressCityModel.class).whereEquals("code", cityCode));
        liteOrm.getSQLiteHelper().close();
        liteOrm.close();
        return cityModels.size() > 0 ? cityModels.get(0) : null;
    }

    /**
     * 初始化address.db
     * @param context 上下文
     */
    public void initialization(Context context) {
        // With the files directory as base, the database ends up at
        // <filesDir>/icars/databases/address.db.
        DBPath = context.getFilesDir().getAbsolutePath() + "/icars/databases/";
        InputStream is = null;
        OutputStream os = null;
        try {
            String outFilename = DBPath + DBName;
            File dir = new File(DBPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File outFile = new File(outFilename);
            // An earlier copy is deleted, so the asset is always written over a fresh file.
            if (outFile.exists()) {
                outFile.delete();
            }
            // Creates an empty SQLite file at the path and closes it; the asset bytes then
            // overwrite that file.
            SQLiteDatabase.openOrCreateDatabase(outFile,null).close();
            is = context.getAssets().open(DBName);
            os = new FileOutputStream(outFilename);
            // The asset is copied in 1024-byte chunks, and the loop ends when read returns -1 at
            // end of stream.
            byte[] buff = new byte[1024];
            int len = 0;

            while ((len = is.read(buff)) > 0) {
                os.write(buff, 0, len);
            }
            os.flush();
            os.close();
            is.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
