// Stand-in for the platform's grid control: keeps the selected rows.
package kd.bos.form.control;

import kd.bos.form.IFormView;

public abstract class AbstractGrid extends Control {
    private final EntryState entryState = new EntryState();

    protected AbstractGrid(String key, IFormView view) {
        super(key, view);
    }

    public EntryState getEntryState() {
        return entryState;
    }

    public void selectRows(int... rows) {
        entryState.selectedRows = rows;
    }

    public static class EntryState {
        private int[] selectedRows = new int[0];

        public int[] getSelectedRows() {
            return selectedRows;
        }
    }
}
