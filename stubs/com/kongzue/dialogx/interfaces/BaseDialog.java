/** Stand-in for DialogX's dialog base class (library cannot be linked here). */
package com.kongzue.dialogx.interfaces;

public abstract class BaseDialog {
}
