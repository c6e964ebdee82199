package stub.faceengine;

/**
 * Stand-in for the face and gesture detection engine under the face capture (a native ML engine
 * that no package serves). It computes everything from the NV21 camera frames it is given, using
 * their luma plane only:
 * <ul>
 * <li>face: the cells of a 16x16 grid whose mean differs from the frame border's mean by more than
 * {@link #FOREGROUND_DIFF} show where it is; at least 4 such cells and some texture inside make a face,
 * whose box is that of the pixels differing as much within those cells and one cell around them, so it
 * follows the face to the pixel; a box wider than 80% (or taller than 90%) of the frame is too close;</li>
 * <li>NEUTRAL: {@link #STILL_FRAMES} frames in a row whose 8x8 box signature barely changes;</li>
 * <li>SIDE_TO_SIDE: the box centre moves more than 10% of the frame width to both sides of where it began;</li>
 * <li>BLINK: the mean of the eye band (25-45% of the box height) moves 6% away from its first value and back within 3%;</li>
 * <li>SMILE: the horizontal edge energy of the mouth band (60-85%) grows to 1.3 times its first value;</li>
 * <li>template: the 16x16 mean-free grid of the box of the stillest face frame, one signed byte per cell.</li>
 * </ul>
 */
public final class FrameFaceDetector {
    public static final int NO_FACE = 0;
    public static final int FACE = 1;
    public static final int TOO_CLOSE = 2;
    public static final int DONE = 3;

    private static final int GRID = 16;
    private static final int SIG = 8;
    private static final int FOREGROUND_DIFF = 24;
    private static final int STILL_FRAMES = 5;
    private static final double STILL_DIFF = 4;

    private final int width;
    private final int height;
    private String gesture = "NEUTRAL";
    private boolean started;
    private boolean done;
    private int stillCount;
    private double[] lastSignature;
    private double startX, startEye, startMouth;
    private boolean left, right, eyeMoved;
    private byte[] template;
    private double templateMotion = Double.MAX_VALUE;

    public FrameFaceDetector(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Starts watching for a gesture ("NEUTRAL", "SIDE_TO_SIDE", "BLINK" or "SMILE"). */
    public void expect(String gesture) {
        this.gesture = gesture;
        started = false;
        done = false;
        stillCount = 0;
        left = right = eyeMoved = false;
    }

    /** @return NO_FACE, FACE, TOO_CLOSE, or DONE once the expected gesture has been seen */
    public int analyse(byte[] nv21) {
        if (nv21 == null || nv21.length < width * height) return NO_FACE;
        int[] box = findFace(nv21);
        if (box == null) {
            stillCount = 0;
            lastSignature = null;
            return NO_FACE;
        }
        int bw = box[2] - box[0], bh = box[3] - box[1];
        double[] signature = grid(nv21, box, SIG);
        double motion = lastSignature == null ? Double.MAX_VALUE : meanDiff(signature, lastSignature);
        lastSignature = signature;
        stillCount = motion < STILL_DIFF ? stillCount + 1 : 0;
        if (motion < templateMotion || template == null) {
            templateMotion = motion;
            template = toTemplate(grid(nv21, box, GRID));
        }
        double x = (box[0] + bw / 2.0) / width;
        double eye = bandMean(nv21, box, 0.25, 0.45);
        double mouth = bandEdges(nv21, box, 0.60, 0.85);
        if (!started) {
            started = true;
            startX = x;
            startEye = eye;
            startMouth = Math.max(mouth, 1);
        }
        if (!done) done = gestureSeen(x, eye, mouth);
        if (done) return DONE;
        return bw > width * 0.8 || bh > height * 0.9 ? TOO_CLOSE : FACE;
    }

    /** @return the face template, or null when no face was seen yet */
    public byte[] template() {
        return template;
    }

    private boolean gestureSeen(double x, double eye, double mouth) {
        switch (gesture) {
            case "SIDE_TO_SIDE":
                left |= x < startX - 0.1;
                right |= x > startX + 0.1;
                return left && right;
            case "BLINK":
                double change = Math.abs(eye - startEye) / Math.max(startEye, 1);
                if (change > 0.06) eyeMoved = true;
                return eyeMoved && change < 0.03;
            case "SMILE":
                return mouth > startMouth * 1.3;
            default:
                return stillCount >= STILL_FRAMES;
        }
    }

    private int[] findFace(byte[] y) {
        double border = borderMean(y);
        int cw = width / GRID, ch = height / GRID;
        if (cw == 0 || ch == 0) return null;
        int minX = GRID, minY = GRID, maxX = -1, maxY = -1, cells = 0;
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                double mean = mean(y, gx * cw, gy * ch, gx * cw + cw, gy * ch + ch);
                if (Math.abs(mean - border) > FOREGROUND_DIFF) {
                    cells++;
                    minX = Math.min(minX, gx);
                    minY = Math.min(minY, gy);
                    maxX = Math.max(maxX, gx);
                    maxY = Math.max(maxY, gy);
                }
            }
        }
        if (cells < 4) return null;
        // The box's edges to the pixel: the foreground pixels within these cells and one cell around them.
        int x0 = Math.max(0, (minX - 1) * cw), x1 = Math.min(width, (maxX + 2) * cw);
        int y0 = Math.max(0, (minY - 1) * ch), y1 = Math.min(height, (maxY + 2) * ch);
        int[] box = {x1, y1, x0, y0};
        for (int r = y0; r < y1; r++) {
            for (int c = x0; c < x1; c++) {
                if (Math.abs((y[r * width + c] & 0xFF) - border) > FOREGROUND_DIFF) {
                    box[0] = Math.min(box[0], c);
                    box[1] = Math.min(box[1], r);
                    box[2] = Math.max(box[2], c + 1);
                    box[3] = Math.max(box[3], r + 1);
                }
            }
        }
        return deviation(y, box) >= 6 ? box : null;
    }

    private double borderMean(byte[] y) {
        long sum = 0;
        int n = 0, mx = Math.max(1, width / GRID), my = Math.max(1, height / GRID);
        for (int r = 0; r < height; r += 2) {
            for (int c = 0; c < width; c += 2) {
                if (r < my || r >= height - my || c < mx || c >= width - mx) {
                    sum += y[r * width + c] & 0xFF;
                    n++;
                }
            }
        }
        return n == 0 ? 0 : (double) sum / n;
    }

    private double mean(byte[] y, int x0, int y0, int x1, int y1) {
        long sum = 0;
        int n = 0;
        for (int r = y0; r < y1; r++) {
            for (int c = x0; c < x1; c++) {
                sum += y[r * width + c] & 0xFF;
                n++;
            }
        }
        return n == 0 ? 0 : (double) sum / n;
    }

    private double deviation(byte[] y, int[] b) {
        double m = mean(y, b[0], b[1], b[2], b[3]), sq = 0;
        int n = 0;
        for (int r = b[1]; r < b[3]; r++) {
            for (int c = b[0]; c < b[2]; c++) {
                double d = (y[r * width + c] & 0xFF) - m;
                sq += d * d;
                n++;
            }
        }
        return Math.sqrt(sq / Math.max(n, 1));
    }

    private double[] grid(byte[] y, int[] b, int size) {
        double[] out = new double[size * size];
        int bw = b[2] - b[0], bh = b[3] - b[1];
        for (int gy = 0; gy < size; gy++) {
            for (int gx = 0; gx < size; gx++) {
                int x0 = b[0] + gx * bw / size, y0 = b[1] + gy * bh / size;
                out[gy * size + gx] = mean(y, x0, y0, Math.max(x0 + 1, b[0] + (gx + 1) * bw / size), Math.max(y0 + 1, b[1] + (gy + 1) * bh / size));
            }
        }
        return out;
    }

    private double bandMean(byte[] y, int[] b, double from, double to) {
        int bh = b[3] - b[1];
        return mean(y, b[0], b[1] + (int) (bh * from), b[2], Math.max(b[1] + (int) (bh * to), b[1] + (int) (bh * from) + 1));
    }

    private double bandEdges(byte[] y, int[] b, double from, double to) {
        int bh = b[3] - b[1], y0 = b[1] + (int) (bh * from), y1 = b[1] + (int) (bh * to);
        long sum = 0;
        int n = 0;
        for (int r = y0; r < y1; r++) {
            for (int c = b[0]; c < b[2] - 1; c++) {
                sum += Math.abs((y[r * width + c] & 0xFF) - (y[r * width + c + 1] & 0xFF));
                n++;
            }
        }
        return n == 0 ? 0 : (double) sum / n;
    }

    private static double meanDiff(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) sum += Math.abs(a[i] - b[i]);
        return sum / a.length;
    }

    private static byte[] toTemplate(double[] cells) {
        double m = 0;
        for (double v : cells) m += v;
        m /= cells.length;
        byte[] out = new byte[cells.length];
        for (int i = 0; i < cells.length; i++) {
            out[i] = (byte) Math.max(-128, Math.min(127, Math.round(cells[i] - m)));
        }
        return out;
    }
}
