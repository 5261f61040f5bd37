package com.norbevia.crconfig;

/**
 *  Interface for silent mode action client
 */
 public interface CnfgActionClient extends ICnfgActionClient
{

   /**
    * Returns number of failed tasks
    */
    public int getNumberOfFailedTasks();
}
