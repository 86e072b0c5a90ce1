/*
 * Wraps the greenDAO Device table in static calls that catch and print exceptions instead of
 * throwing them. Writes return the row id, or -1 when the write failed; single lookups return null
 * both on no match and on failure, so callers cannot tell the two apart.
 */
package com.dordetra.xinxiaoyuan.modle;

import com.dordetra.xinxiaoyuan.greendao.DeviceDao;

import java.util.List;

public class DeviceHelper {
    private  static DeviceDao getDao(){
        return  GreenDaoManager.getInstance().getmDaoSession().getDeviceDao();
    }

    /**
     * Returns the new row id; an insert that throws, such as one clashing with an existing primary
     * key, leaves the -1.
     */
    public static Long insert(Device device){
        Long id=-1l;
        try {
            id = getDao().insert(device);
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }
    public  static Long insertOrReplace(Device device){
        Long id=-1l;
        try {
            id = getDao().insertOrReplace(device);
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }

    public  static  void delete(Device device){
        try {
            getDao().delete(device);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * unique() throws when more than one row matches; that is caught here, so two devices sharing
     * a deviceId also yield null.
     */
    public static  Device getDeviceByDeviceId(String deviceId){
        Device device=null;
        try {
            device = getDao().queryBuilder().where(DeviceDao.Properties.Deviceid.eq(deviceId)).unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        return  device;
    }
    public static  Device getDeviceByStudentId(String studentId){
        Device device=null;
        try {
            device = getDao().queryBuilder().where(DeviceDao.Properties.Studentid.eq(studentId)).unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        return  device;
    }

    /**
     * If the filtered query fails, the catch runs a second, unfiltered query outside any try, so
     * an error there does propagate to the caller.
     */
    public static List<Device> getDeviceListByStudentId(String studentId){
        List<Device>  deviceList;
        try {
            deviceList = getDao().queryBuilder().where(DeviceDao.Properties.Studentid.eq(studentId)).list();
        }catch (Exception e){
            e.printStackTrace();
            // fall back to all stored devices
            deviceList = getDao().queryBuilder().list();
        }
        return deviceList;
    }

    public static void update(Device device){
        try {
            getDao().update(device);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
