/*
 * Lists scene commands as plain constants with no attached values.
 */
package com.pellaro.communicator.vdp.domain;

public enum  SceneCommand
{
   OFF,
   SLOW_OFF,
   MIN,
   MAX,
   INC,
   DEC,
   STOP,
   CLIMATE_ENABLE,
   CLIMATE_DISABLE,
   AIRFLOW_AUTO,
   LOUVER_AUTO
}
