/*
 * Loads the app start config and the store start config through ApiTask and hands the results to
 * TastyApplication, retrying failed requests. The single instance is the TaskListener for every
 * request it starts, and the includeOperator and operatorOnly flags set by refresh or
 * loadOperatorOnly tell the callbacks which mode the latest load uses. In combined mode both
 * results are held until each is present and are then stored together; otherwise each result is
 * stored as it arrives. Retries are Runnables posted to a Handler two seconds later and are
 * cancelled whenever a new load starts.
 */
package com.obvanor.tasty.business.common.startup;

import android.os.Handler;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.entity.config.start.StartDto;
import com.obvanor.tasty.entity.config.start.operator.StartOperatorDto;

/**
 * 启动参数加载
 *
 */
public class StartupLoader implements TaskListener {
    private static StartupLoader instance = new StartupLoader();

    public static StartupLoader getInstance() {
        return instance;
    }

    /**
     * 重新加载APP通用配置
     */
    public void refresh(boolean refreshOperator) {
        // Pending retries from an earlier load are dropped so they cannot race the requests
        // started below.
        handler.removeCallbacks(this.startDtoRetry);
        handler.removeCallbacks(this.operatorRetry);

        includeOperator = refreshOperator;
        operatorOnly = false;
        // Clearing the held results forces a combined load to wait for fresh copies of both
        // configs before storing them.
        if (refreshOperator) {
            startDto = null;
            startOperatorDto = null;
        }

        new ApiTask(this).execute(RequestFactory.getAppStartConfig());
        if (refreshOperator) {
            new ApiTask(this).execute(RequestFactory.getStoreStartConfig());
        }
    }

    /**
     * 重新加载门店配置
     */
    public void loadOperatorOnly() {
        handler.removeCallbacks(this.startDtoRetry);
        handler.removeCallbacks(this.operatorRetry);

        includeOperator = false;
        operatorOnly = true;

        new ApiTask(this).execute(RequestFactory.getStoreStartConfig());
    }

    /////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////app start info//////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * 是否仅加载门店配置
     */
    private boolean operatorOnly = false;
    /**
     * 是否同时包含门店配置
     */
    private boolean includeOperator;

    private StartupLoader() {
    }

    @Override
    public void onError(ApiResult apiresult) {
        // With no network no retry is scheduled, so the load stops until refresh or
        // loadOperatorOnly is called again.
        if (TastyApplication.isNetworkConnected()) {
            // Only the halves still missing are retried; for example, if the app config arrived
            // and the store request failed, only operatorRetry is posted.
            if (includeOperator) {
                if (startDto == null) {
                    handler.postDelayed(this.startDtoRetry, 2000);
                }
                if (startOperatorDto == null) {
                    handler.postDelayed(this.operatorRetry, 2000);
                }
            } else if (operatorOnly) {
                handler.postDelayed(this.operatorRetry, 2000);
            } else {
                handler.postDelayed(this.startDtoRetry, 2000);
            }
        }
    }

    @Override
    public void onSuccess(Object obj, Object obj1) {
        // The second argument is ignored, and results of any other type are dropped.
        if (includeOperator) {
            if (obj != null) {
                if (obj instanceof StartDto) {
                    startDto = (StartDto) obj;
                }
                if (obj instanceof StartOperatorDto) {
                    startOperatorDto = (StartOperatorDto) obj;
                }

                // The pair is stored only once both are non-null, so the first result of a
                // combined load is held and nothing is stored yet.
                if (startDto != null && startOperatorDto != null) {
                    TastyApplication.setStartData(startDto, startOperatorDto);
                }
            }
        } else if (obj != null) {
            if (obj instanceof StartDto) {
                TastyApplication.setStartDto((StartDto) obj);
            }
            if (obj instanceof StartOperatorDto) {
                TastyApplication.setStartOperatorDto((StartOperatorDto) obj);
            }
        }
    }

    /**
     * Cleared at each combined refresh, so both results of that load are needed to complete the
     * pair.
     */
    private StartDto startDto;

    private StartOperatorDto startOperatorDto;

    /**
     * Re-runs the app config request with this loader as listener, so its result reaches onSuccess
     * or onError under the current mode flags.
     */
    private Runnable startDtoRetry = new Runnable() {
        @Override
        public void run() {
            new ApiTask(StartupLoader.this).execute(RequestFactory.getAppStartConfig());
        }
    };
    private Runnable operatorRetry = new Runnable() {
        @Override
        public void run() {
            new ApiTask(StartupLoader.this).execute(RequestFactory.getStoreStartConfig());
        }
    };

    /**
     * new Handler() binds to the Looper of the thread that creates the instance when this class is
     * first loaded, so that thread must have a Looper, such as the main thread.
     */
    private Handler handler = new Handler();
}
