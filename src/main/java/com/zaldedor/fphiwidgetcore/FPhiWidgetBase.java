package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.zaldedor.sdk.extractor.ExtractorException;

/**
 * Base view of the widget. It holds the widget configuration and the
 * extraction configuration derived from it.
 */
public class FPhiWidgetBase extends RelativeLayout {

    /**
     * Derived from configuration; setConfiguration does not rebuild it, so call
     * setExtractionConfig(WidgetConfiguration) after changing the configuration.
     */
    private ExtractionConfig extractionConfig;
    private WidgetConfiguration configuration;

    /**
     * Reads the configuration from the bundle, falling back to a default one,
     * and creates the extraction configuration from it.
     *
     * @param c
     * @param bundle may be null
     */
    protected FPhiWidgetBase(Context c, Bundle bundle) throws ExtractorException {
        super(c);

        //Retrieve the configuration from the parameters
        if (bundle != null) {
            // getParcelable may return null when the key is missing, handled by the default below.
            configuration = bundle.getParcelable("configuration");
        }

        if (configuration == null) {
            configuration = new WidgetConfiguration();
        }

        // May throw ExtractorException, which propagates out of the constructor.
        extractionConfig = new ExtractionConfig(configuration);
    }

    /**
     * 현재 설정된 configuration 정보 얻기
     */
    public WidgetConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * SDK 추출 관련 정보 얻기
     */
    protected ExtractionConfig getExtractionConfig() {
        return extractionConfig;
    }

    /**
     * configuration 설정
     */
    protected void setConfiguration(WidgetConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * SDK 추출 설정 변경
     */
    protected void setExtractionConfig(ExtractionConfig _extractionConfig) {
       extractionConfig = _extractionConfig;
    }

    /**
     * configuration 변경되면 적용 필요
     */
    protected void setExtractionConfig(WidgetConfiguration configuration) {
        extractionConfig = new ExtractionConfig(configuration);
    }

    /**
     * 위젯 종료 결과를 받는 callback
     */
    protected interface OnFragmentFinished {
        void finish(WidgetResult result);
    }
}
