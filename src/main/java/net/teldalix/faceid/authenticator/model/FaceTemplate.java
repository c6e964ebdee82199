package net.teldalix.faceid.authenticator.model;

/**
 * One face template: a size x size grid of the face's luma, Base64 encoded, one signed byte per cell.
 */
public class FaceTemplate {
    private final int size;
    private final String data;
    private String mock;

    /**
     * size is the grid side, so 16 stands for 16 x 16 = 256 cells.
     */
    public FaceTemplate(int size, String data) {
        this.size = size;
        this.data = data;
    }

    public int getSize() {
        return size;
    }

    public String getData() {
        return data;
    }

    public String getMock() {
        return mock;
    }

    public void setMock(String mock) {
        this.mock = mock;
    }
}
