/*
 * Declares, as abstract methods only, the commands and queries a device subclass of YCDevice must
 * offer: bootloader entry and firmware upgrade, child device listing, step and automatic-mode
 * setup, moves and stops, parameter writes, A/B point handling, and status, direction and timing
 * reads. It holds no state and sends nothing itself, so every behaviour, encoding and reply
 * handling lives in the implementing class. Many commands come as overload pairs, one without a
 * callback and one taking a callback interface.
 */
package com.solvidex.yconion.model;

import com.solvidex.yconion.activity.brushless.ChildDeviceResponse;
import com.solvidex.yconion.myModel.interfase.ChildDeviceBleBootLoaderCallBack;
import com.solvidex.yconion.myModel.interfase.GetDirectionCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.BleBootLoaderCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetABCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetAorBCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetParameterCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.StartWorkCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.UpdateCallBack;

/**
 * A concrete subclass has to implement every method below before it can be instantiated, since
 * none has a body here.
 */
public abstract class JieDevice extends YCDevice {
    /**
     * The three overloads differ only in whether a BleBootLoaderCallBack and an int bootFun
     * selector are passed; what bootFun values mean is left to the implementation.
     */
    public abstract void sendBootLoader(); //无回调的方法
    public abstract void sendBootLoader(BleBootLoaderCallBack callBack); //带回调的方法
    public abstract void sendBootLoader(int bootFun,BleBootLoaderCallBack callBack); //带回调的方法
    public abstract void sendChileDeviceToBL(ChildDeviceBleBootLoaderCallBack callBack); //让子设备进入ble_bootloader
    public abstract void sendFirmwareUpgradeAffirm(String cmd, int cur); //执行固件更新
    /**
     * Returns void, so the child devices reach the caller only through the ChildDeviceResponse
     * argument.
     */
    public abstract void getChildDevice(ChildDeviceResponse allChildDevice);  //获取某节点下的所有子设备/外设


    public abstract void sendStep(int step);                        //发送步进模式后的一些命令
    public abstract void changeSubFun(int subFun);                  //控制子设备模块功能
    /**
     * All eight arguments are int, so the compiler cannot catch two swapped values; callers must
     * keep the declared order of index, speed, distance, mode, move flag, unit, pause and photo.
     */
    public abstract void setStep(int i, int speed, int dis,
                                 int mode, int isMove, int unit,
                                 int pause, int photo);          //自动模式设置参数


    public abstract void moveLoc(int location);                     //移动到指定位置
    public abstract void moveOne(int MoveMode);                     //单部运动
    public abstract void sendGetElectricity();                      //获取电量
    public abstract void sendGetDeviceSerialNumber();               //读取设备SN
    public abstract void sendGetDevMessage();                       //获取设备支持的功能和类型
    /**
     * setParameter has four overloads: type, bit and value alone, with added min and max bounds,
     * and each of these with or without a SetParameterCallBack.
     */
    public abstract void setParameter(int type, int bit, int value);        //向设备写入参数
    public abstract void setParameter(int type, int bit, int value, int min, int max);  //向设置树如参数，带限制条件
    public abstract void sendAorB();					            //设置AB点
    public abstract void calibration();                             //云台校准
    public abstract void sendSpeedWheel();                          //获取轮速度
    public abstract void setSpeedWheel(int left, int right, int second); //设置轮速度
    public abstract void setPoint();                                //设置脚架位置
    public abstract void stop();                                    //云台停止
    public abstract void restartDevice();							//软件重启设备
    public abstract void factoryReset(); //恢復出廠

    /**
     * The angle is not returned; it arrives through the GetDirectionCallBack, and setDirection
     * also answers through the same callback type.
     */
    public abstract void getDeviceDirection(GetDirectionCallBack back); //获取云台方向角度(角度值)
    public abstract void setDirection(int dir, GetDirectionCallBack call); //设置云台方向角度(角度值)
    public abstract int getSpeed();      //获取速度
    /**
     * The two startWork overloads take the same four ints, and the second adds a
     * StartWorkCallBack.
     */
    public abstract void startWork(int dir, int loop, int speed, int location); //开始工作
    public abstract void startWork(int dir, int loop, int speed, int location, StartWorkCallBack back); //开始工作
    public abstract void setUpdate(boolean isProtection); //设置更新或不更新（保存参数等）

    public abstract String getType();                               //获取当前设备型号
    public abstract void update(UpdateCallBack callBack);           //联网更新
    public abstract void setUpdateMode(int mode);                   //修改固件更新当数
    public abstract String getFirmWare();                           //获取固件版本
    public abstract String getSNNumber();                           //获取SN
    public abstract void setSnNumber(String sn);                    //设置SN
    /**
     * The mode is a plain int; this contract defines no set of allowed values.
     */
    public abstract int getMode();                                  //获取当前模拟模式 平移/川字
    public abstract void setMode(int mode);                         //设置当前模拟模式  平移/川字

    /**
     * getStatus returns void in both overloads, so the result is visible only through
     * implementation state or the GetStatusCallBack version.
     */
    public abstract void getStatus();
    /**
     * The accessor pairs from here on expose A/B and work state that each implementation has to
     * store itself, since this class has no fields.
     */
    public abstract void setIsSetAB(boolean isSetAB);
    public abstract boolean isSetAB();
    public abstract int getLoop();
    public abstract void setLoop(int loop);
    public abstract void sendLoop();
    public abstract int getLeftPoint();
    public abstract void setLeftPoint(int leftPoint);
    public abstract int getRightPoint();
    public abstract void setRightPoint(int rightPoint);
    public abstract void setAInLeft(boolean aInLeft);
    public abstract boolean isAInLeft();
    public abstract int getLocationA();
    public abstract void setLocationA(int locationA);
    public abstract int getLocationB();
    public abstract void setLocationB(int locationB);
    /**
     * A second setAB overload below adds a SetABCallBack; setAorB likewise has plain and
     * SetAorBCallBack forms.
     */
    public abstract void setAB(int locationA, int locationB);
    public abstract int getLocation();
    public abstract void setIsWork(boolean isWork);

    public abstract void setAorB(int type);
    public abstract void setAB(int locationA, int locationB, SetABCallBack back);
    public abstract void pause();
    public abstract void setParameter(int type, int bit, int value, SetParameterCallBack back);
    public abstract void getParameter();
    public abstract void setParameter(int type, int bit, int value, int min, int max, SetParameterCallBack back);
    public abstract void setAorB(int type, SetAorBCallBack back);
    public abstract void setPointOffset(int endPointOffset);
    public abstract void getStatus(GetStatusCallBack callBack);
    public abstract int getPhotoTime();
    public abstract int getPauseTime();
    public abstract int getDir();
    public abstract int getDistance();
    public abstract void pause(PauseCallBack callBack);

    public abstract int getOriginIndex();
    public abstract void setOriginIndex(int originIndex);
    public abstract int getDestinationIndex();
    public abstract void setDestinationIndex(int destinationIndex);
    public abstract void setKeyMode(boolean loosen);

    /**
     * Returns a double derived from speed, distance, mode and the loop flag; the formula belongs
     * to the implementation.
     */
    public abstract double getTime(int speed, int dis, int mode, boolean isLoop);

    public abstract void deleteStep(int count);
    public abstract void getFileDataList();
}
