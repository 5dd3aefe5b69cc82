/*
 * Holds the constant name string of the game subpackage task.
 */
package com.huawei.fastapp

object GameTaskNames {
    const val gameSubpackageTaskName = "GameSubpackageTask"
}
