// Stand-in for the platform's confirm dialog types.
package kd.bos.form;

public enum ConfirmTypes {
    Delete
}
