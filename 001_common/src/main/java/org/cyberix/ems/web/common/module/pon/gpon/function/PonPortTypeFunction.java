/*
 * Records a change of PON port type on one tree object. The constructor fills the inherited tree
 * object, log mode, log function and object id, and keeps the settings from before and after the
 * change as a pair that callers can later read or replace.
 */
package org.cyberix.ems.web.common.module.pon.gpon.function;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortTypeInfo;
import org.cyberix.ems.web.common.obj.CyberixObj;

public class PonPortTypeFunction extends Function {
  private PonPortTypeInfo oldItem;
  private PonPortTypeInfo newItem;

  public PonPortTypeFunction( CyberixObj treeObj, LogsMode mode, LogsFunction type,
    PonPortTypeInfo oldPonItem, PonPortTypeInfo newPonItem )
  {
    setTreeObj(treeObj);
    setMode(mode);
    setType(type);
    // treeObj must not be null, since its id is read here to fill the object id.
    setObjId(treeObj.getId());
    this.oldItem = oldPonItem;
    this.newItem = newPonItem;
  }

  public PonPortTypeInfo getOldItem() {
    return oldItem;
  }

  public void setOldItem( PonPortTypeInfo oldItem ) {
    this.oldItem = oldItem;
  }

  public PonPortTypeInfo getNewItem() {
    return newItem;
  }

  public void setNewItem( PonPortTypeInfo newItem ) {
    this.newItem = newItem;
  }
}
