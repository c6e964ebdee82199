/*
 * Measures how still the image is by comparing the luma plane of each frame with the previous one
 * and keeping a per-pixel count of unchanged frames. After six compared frames, and only when an
 * extractor is present, it stores in configValid whether more than 15% of pixels stayed unchanged
 * for at least 3 frames, then posts Timer. Brightness is set to full on entry.
 */
package app.widget.capture;

import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

import java.util.Arrays;

public class StabilizingState
implements IWidgetState {
    private int frameCount = 0;
    private byte[] previousFrame;
    private byte[] stableCounts;
    private int width;
    private int height;

    // Per luma pixel, counts the consecutive frames it stayed unchanged; near-white pixels are skipped.
    private void updateStability(byte[] currentFrame, byte[] previousFrame, byte[] stableCounts) {
        // For a 4:2:0 frame of 1.5 bytes per pixel this is width * height: 640x480 gives 460800 *
        // 4 / 6 = 307200.
        int expectedSize = currentFrame.length * 4 / 6;
        assert (stableCounts.length == expectedSize);
        for (int i = 0; i < stableCounts.length; ++i) {
            int center = currentFrame[i] & 0xFF;
            if (center >= 253) continue;
            if (currentFrame[i] != previousFrame[i]) {
                stableCounts[i] = 0;
                continue;
            }
            stableCounts[i] = (byte)(stableCounts[i] + 1);
        }
    }

    @Override
    public void onEnterState(FPhiWidgetView widgetView, String eventId) {
        this.width = widgetView.previewSize.width;
        this.height = widgetView.previewSize.height;
        this.frameCount = 0;
        this.previousFrame = null;
        // The array is allocated on the first entry only and zeroed on every entry.
        if (this.stableCounts == null) {
            this.stableCounts = new byte[this.width * this.height];
        }
        Arrays.fill(this.stableCounts, (byte)0);
        widgetView.setBrightness(1.0f);
    }

    @Override
    public void onNewFrame(FPhiWidgetView widgetView, byte[] data, Camera camera) {
        // Without an extractor the counting goes on and nothing is posted.
        if (widgetView.extractor != null && this.frameCount >= 6) {
            widgetView.configValid = this.isFractionAbove(this.stableCounts, 0.15f, 3);
            widgetView.graph.postMessage("Timer");
            return;
        }
        if (this.previousFrame != null) {
            this.updateStability(data, this.previousFrame, this.stableCounts);
            ++this.frameCount;
        }
        // The first frame only sets the baseline and is not counted; the array is kept by
        // reference as the next comparison.
        this.previousFrame = data;
    }

    private boolean isFractionAbove(byte[] stableCounts, float ratio, int threshold) {
        int count = 0;
        int length = stableCounts.length;
        int index = 0;
        while (index < length) {
            byte stableCount = stableCounts[index];
            if (stableCount >= threshold) {
                ++count;
            }
            ++index;
        }
        // Example: 307200 pixels with 50000 counts of 3 or more gives about 0.163 > 0.15 and
        // returns true, while 46080 gives exactly 0.15 and returns false.
        return (float)count / (float)stableCounts.length > ratio;
    }

    @Override
    public void onDraw(FPhiWidgetView widgetView, Canvas canvas) {
    }
}
