// Stand-in for the platform's message channels (number as the message center knows it).
package kd.bos.message.api;

public enum MessageChannels {
    MC("mc"), EMAIL("email");

    private final String number;

    MessageChannels(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
