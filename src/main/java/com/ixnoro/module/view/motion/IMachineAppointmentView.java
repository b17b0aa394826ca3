/*
 * View callbacks for a machine appointment screen: it receives machine data and is told whether a
 * booking succeeded or failed.
 */
package com.ixnoro.module.view.motion;

import com.ixnoro.api.model.motion.MachineData;
import com.ixnoro.base.IBaseView;

public interface IMachineAppointmentView extends IBaseView {

    void setMachineData(MachineData machineData);

    void setAppointmentSucc(String msg);

    void setAppointmentFail(String msg);
}
