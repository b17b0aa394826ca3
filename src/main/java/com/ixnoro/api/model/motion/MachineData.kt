/*
 * Names a mutable ArrayList of MachineDataItem entries as its own type.
 */
package com.ixnoro.api.model.motion

class MachineData : ArrayList<MachineDataItem>()
