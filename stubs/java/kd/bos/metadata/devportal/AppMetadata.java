// Stand-in for the platform's app metadata.
package kd.bos.metadata.devportal;

public class AppMetadata {
    private final String number;

    public AppMetadata(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
