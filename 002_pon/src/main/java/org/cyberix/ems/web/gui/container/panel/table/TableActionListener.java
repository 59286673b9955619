/*
 * Base for table button actions. actionPerformed calls the subclass's handleAction and turns a
 * CyberixException into a log entry and an error dialog. processEditItem gives subclasses a
 * reflective edit form. It copies the item by serialization, finds a setter for each column field
 * by the field's enum constant name, and fills an input from the matching getter. On OK it writes
 * the inputs back and runs the validator, looping until the values pass or the user cancels.
 */
package org.cyberix.ems.web.gui.container.panel.table;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.cyberix.ems.web.common.IWidthField;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.gui.Logger;
import org.cyberix.ems.web.gui.abstraction.CyberixValidator;

/**
 * Acts on the rows of a table. A CyberixException from {@link #handleAction} is shown to the user.
 *
 * @param <F> column field
 * @param <I> row item
 */
public abstract class TableActionListener<F extends IWidthField, I> implements ActionListener {
  private final String tabName;
  private final TablePanel<F, I, CyberixTableModel<I, F>> tablePanel;
  private final ReloadTableActionListener<F, I> reloadListener;
  /**
   * Null until setCommandId is called; this class only stores it.
   */
  private String commandId;

  protected TableActionListener(String tabName, TablePanel<F, I, CyberixTableModel<I, F>> tablePanel,
                                ReloadTableActionListener<F, I> reloadListener) {
    this.tabName = tabName;
    this.tablePanel = tablePanel;
    this.reloadListener = reloadListener;
  }

  public abstract void handleAction(ActionEvent evt) throws CyberixException;

  @Override
  public void actionPerformed(ActionEvent evt) {
    try {
      handleAction(evt);
    } catch(CyberixException e) {
      Logger.getInstance().error(e, tabName, ": ", evt.getActionCommand());
      JOptionPane.showMessageDialog(tablePanel, e.getMessage(), tabName, JOptionPane.ERROR_MESSAGE);
    }
  }

  public TablePanel<F, I, CyberixTableModel<I, F>> getTablePanel() {
    return tablePanel;
  }

  public ReloadTableActionListener<F, I> getReloadListener() {
    return reloadListener;
  }

  public String getCommandId() {
    return commandId;
  }

  /** Id of the command now running, so it can be interrupted. */
  public void setCommandId(String commandId) {
    this.commandId = commandId;
  }

  /**
   * Opens the edit dialog for a copy of the item: one input per column that has a setter. Repeats
   * until the validator accepts the values.
   *
   * @return the edited copy, or null when the user cancels
   */
  protected I processEditItem(I item, CyberixValidator<I> validator) throws CyberixException {
    // A Serializable item is edited as a deep copy, so a cancelled or rejected edit leaves the row
    // itself untouched. Any other item comes back as is and is edited in place.
    I copy = copy(item);
    List<F> fields = tablePanel.getModel().getFields();
    List<JComponent> inputs = new ArrayList<>();
    List<Method> setters = new ArrayList<>();
    List<Object> originals = new ArrayList<>();
    JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
    for(F field : fields) {
      // Fields with no one-argument setter get no input and keep their copied value.
      Method setter = setter(copy, field);
      if(setter == null)
        continue;
      // Enum parameters get a combo box of their constants; every other type is edited as text.
      Class<?> type = setter.getParameterTypes()[0];
      Object value = valueOf(copy, setter);
      JComponent input;
      if(type.isEnum()) {
        JComboBox<Object> box = new JComboBox<>(type.getEnumConstants());
        box.setSelectedItem(value);
        input = box;
      }
      else
        input = new JTextField(value == null ? "" : value.toString(), 16);
      form.add(new JLabel(field.getName()));
      form.add(input);
      inputs.add(input);
      setters.add(setter);
      // The values read before editing are kept so that an item edited in place can be put back on
      // cancel.
      originals.add(value);
    }
    // After each rejected attempt the same form is shown again, with the inputs as the user left
    // them.
    while(true) {
      if(JOptionPane.showConfirmDialog(tablePanel, form, tabName, JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
        // Only an item that could not be copied was changed by earlier attempts, so only then are
        // its old values restored.
        if(copy == item)
          restore(item, setters, originals);
        return null;
      }
      try {
        for(int i = 0; i < setters.size(); i++)
          apply(copy, setters.get(i), inputs.get(i));
        validator.validate(copy);
        return copy;
      } catch(CyberixException | IllegalArgumentException e) {
        JOptionPane.showMessageDialog(tablePanel, e.getMessage(), tabName, JOptionPane.WARNING_MESSAGE);
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static <T> T copy(T item) throws CyberixException {
    // An object that is not Serializable cannot be copied this way. The original is returned, and
    // processEditItem compares by identity to detect this.
    if(!(item instanceof Serializable))
      return item;
    // Writing the object to a byte array and reading it back gives a deep copy. A non-serializable
    // object inside it throws NotSerializableException, an IOException, which is reported as
    // CyberixException.
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try(ObjectOutputStream out = new ObjectOutputStream(bytes)) {
        out.writeObject(item);
      }
      try(ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
        return (T)in.readObject();
      }
    } catch(IOException | ClassNotFoundException e) {
      throw new CyberixException(e);
    }
  }

  /** Puts the values read before editing back on an item that could not be copied. */
  private static void restore(Object item, List<Method> setters, List<Object> values) {
    for(int i = 0; i < setters.size(); i++)
      try {
        setters.get(i).invoke(item, values.get(i));
      } catch(ReflectiveOperationException | IllegalArgumentException e) {
        // value could not be put back; keep restoring the others
      }
  }

  /** setX(value) whose name matches the field's constant name, ignoring case. */
  private static Method setter(Object item, IWidthField field) {
    // A field that is not an enum constant throws ClassCastException here. For a constant SPEED,
    // any one-parameter method named setSpeed in any letter case matches, and the first match in
    // getMethods order wins.
    String name = "set" + ((Enum<?>)field).name();
    for(Method m : item.getClass().getMethods())
      if(m.getName().equalsIgnoreCase(name) && m.getParameterCount() == 1)
        return m;
    return null;
  }

  private static Object valueOf(Object item, Method setter) {
    // Strips the "set" prefix, so setSpeed leads to a no-argument getSpeed or isSpeed. With
    // neither, or with a failing getter, the value is null and the input starts empty.
    String name = setter.getName().substring(3);
    for(Method m : item.getClass().getMethods())
      if(m.getParameterCount() == 0 && (m.getName().equalsIgnoreCase("get" + name) || m.getName().equalsIgnoreCase("is" + name)))
        try {
          return m.invoke(item);
        } catch(ReflectiveOperationException e) {
          return null;
        }
    return null;
  }

  private static void apply(Object item, Method setter, JComponent input) {
    Class<?> type = setter.getParameterTypes()[0];
    Object value;
    if(input instanceof JComboBox)
      value = ((JComboBox<?>)input).getSelectedItem();
    else {
      String text = ((JTextField)input).getText().trim();
      // Text is parsed for int, long and boolean types, boxed or primitive. Boolean.valueOf gives
      // true only for "true" in any letter case, and empty text for an int throws. Any other type
      // gets the trimmed string, so a setter taking a double fails at invoke with
      // IllegalArgumentException.
      if(type == int.class || type == Integer.class)
        value = Integer.valueOf(text);
      else if(type == long.class || type == Long.class)
        value = Long.valueOf(text);
      else if(type == boolean.class || type == Boolean.class)
        value = Boolean.valueOf(text);
      else
        value = text;
    }
    try {
      setter.invoke(item, value);
    } catch(ReflectiveOperationException e) {
      // Reflection failures, including an exception thrown inside the setter, become
      // IllegalArgumentException, so processEditItem shows them as a warning.
      throw new IllegalArgumentException(setter.getName() + ": " + e.getMessage(), e);
    }
  }
}
