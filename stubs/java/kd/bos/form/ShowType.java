// Stand-in for the platform's form open types.
package kd.bos.form;

public enum ShowType {
    Modal
}
