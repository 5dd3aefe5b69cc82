/*
 * Samples the device's total received-byte counter on a background HandlerThread at a fixed gap
 * and rates network quality as GOOD or POOR against a speed bound, reporting confirmed results to
 * a listener. startSampling loads parameters and calls start, which records a traffic baseline and
 * schedules SamplingHandler. Each handler message runs sampling(), which turns the byte and time
 * deltas from getAverageSpeed into a candidate quality. A candidate that differs from the current
 * quality must recur for stabilisationLimit more samples and pass outOfRangeTooMuch before it
 * replaces currentQuality. stopSampling clears state under the same lock as sampling(), and the
 * handler thread quits after its next message.
 */
package com.huawei.appgallery.devicestatekit;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

class NetworkQualitySampler {
    private static final String TAG = "NetworkQualitySampler";

    private static final double PRE_THRESHOLD_PERCENTAGE = 0.5;

    private static final double THRESHOLD_PERCENTAGE = 0.1;

    private static final double FLEXIBLE_BOTTOM_MULTIPLIER = 0.8;

    private static final double FLEXIBLE_TOP_MULTIPLIER = 1.2;

    /**
     * Speeds are in bytes per millisecond, because TrafficStats counts bytes and elapsedRealtime
     * counts milliseconds.
     */
    private static final int DEFAULT_SPEED_BOUND = 500;

    private static final int DEFAULT_STABILISATION_LIMIT = 5;

    // ms
    private static final int DEFAULT_SAMPLING_GAP = 1000;

    /**
     * With the default 1000 ms gap, this allows 10000 / 1000 = 10 invalid samples before quality
     * is forced to POOR.
     */
    private static final int FIND_INVALID_TIME = 10000;

    private int speedBound;

    /**
     * Samples slower than this are treated as invalid, not slow. It starts at half of speedBound
     * (250 for the default 500) and drops to a tenth (50) after the first confirmed quality.
     */
    private int threshold;

    private int stabilisationLimit;

    private int samplingGap;

    private int invalidCountLimit;

    /**
     * The -1 values are overwritten by start() with a real baseline before any sample is taken.
     */
    private long oldAccuTraffic = -1;

    private long oldElapsedTime = -1;

    private int invalidCount = 0;

    /**
     * Counts consecutive samples that match suspiciousQuality. With limit 5, confirmation happens
     * on the sixth matching sample: the first sets the suspicion, the next four raise the counter
     * to 5, and the sixth passes the check.
     */
    private int stabilizationCounter = 1;

    private NetworkQuality currentQuality = NetworkQuality.UNKNOWN;

    private double currentSpeed = 0;

    private NetworkQualityListener networkQualityListener;

    private SamplingHandler samplingHandler;

    private HandlerThread handlerThread;

    private boolean findSuspiciousQuality = false;

    private NetworkQuality suspiciousQuality;

    // 标识是否正在采样
    private boolean isSampling = false;

    public NetworkQualitySampler() {
    }

    public class SamplingHandler extends Handler {

        private static final int MSG = 1;

        public SamplingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceStateKitLog.LOG.d(TAG, "handleMessage");
            // Only MSG is ever sent, so any other what value means the handler was misused.
            if (msg.what != MSG) {
                throw new IllegalArgumentException("Unknown what=" + msg.what);
            }
            sampling();
            // After stop(), the already queued message still runs sampling() once.
            // notifyNetworkQuality then stays silent because isSampling is false, and the looper
            // thread quits instead of rescheduling.
            if (isSampling) {
                this.sendEmptyMessageDelayed(MSG, samplingGap);
            } else {
                ((HandlerThread) Thread.currentThread()).quitSafely();
            }
        }

        public void startSamplingThread() {
            // wait for samplingGap
            this.sendEmptyMessageDelayed(MSG, samplingGap);
        }
    }

    /**
     * oldAccuTraffic記錄上一次的accumulated traffic。
     *
     * @return current averageSpeed value -1 means invalid
     */
    private double getAverageSpeed() {
        long newAccuTraffic = TrafficStats.getTotalRxBytes();
        long newElapsedTime = SystemClock.elapsedRealtime();
        double averageSpeed;
        double pureSpeed;
        // The baseline advances even for invalid samples, so each speed covers only the last gap.
        if (!isDataValid(newAccuTraffic - oldAccuTraffic, newElapsedTime - oldElapsedTime)) {
            averageSpeed = -1;
        } else {
            pureSpeed = ((double) (newAccuTraffic - oldAccuTraffic)) / (newElapsedTime - oldElapsedTime);
            // get average value
            averageSpeed = AverageCalculator.getAverage(pureSpeed);
        }
        oldAccuTraffic = newAccuTraffic;
        oldElapsedTime = newElapsedTime;
        return averageSpeed;
    }

    private void initializeParams(NetworkSamplingParams params) {
        if (params == null) {
            speedBound = DEFAULT_SPEED_BOUND;
            stabilisationLimit = DEFAULT_STABILISATION_LIMIT;
            samplingGap = DEFAULT_SAMPLING_GAP;
        } else {
            // A field left at 0, which the no-argument NetworkSamplingParams constructor does,
            // falls back to its default. samplingGap is therefore never 0 when it is used as a
            // divisor below.
            speedBound = params.getSpeedBound() != 0 ? params.getSpeedBound() : DEFAULT_SPEED_BOUND;
            stabilisationLimit = params.getStabilisationLimit() != 0 ? params.getStabilisationLimit() : DEFAULT_STABILISATION_LIMIT;
            samplingGap = params.getSamplingGap() != 0 ? params.getSamplingGap() : DEFAULT_SAMPLING_GAP;
        }
        // 10秒的时间如果数据一直是无效的，直接判断差
        invalidCountLimit = FIND_INVALID_TIME / samplingGap;
        threshold = (int) (speedBound * PRE_THRESHOLD_PERCENTAGE);
        DeviceStateKitLog.LOG.i(TAG, "param initialized: speedBound=" + speedBound + ", stabilisationLimit=" + stabilisationLimit + ", samplingGap=" + samplingGap + ", invalidCountLimit=" + invalidCountLimit);
    }

    /**
     * 判断是否是可用数据，是否超过一定的速度
     *
     * @param deltaTraffic deltaTraffic
     * @param deltaTime    deltaTime
     * @return a flag indicating data validation
     */
    private boolean isDataValid(double deltaTraffic, double deltaTime) {
        // currentSpeed keeps the raw speed of the last interval, not the averaged one, and
        // getCurrentSpeed returns it.
        currentSpeed = deltaTraffic / deltaTime;
        if (deltaTime <= 0) {
            return false;
        }
        // 速度值不低于阈值即为可用
        return !(currentSpeed < threshold);
    }

    /**
     * 通知质量变化了
     */
    private void notifyNetworkQuality() {
        if (!isSampling || networkQualityListener == null) {
            return;
        }
        networkQualityListener.onResult(currentQuality);
    }

    /**
     * Guards against flapping at the boundary. With bound 500, POOR switches only above 600 and
     * GOOD only below 400, while UNKNOWN switches at once.
     */
    private boolean outOfRangeTooMuch(double averageSpeed) {
        if (currentQuality == NetworkQuality.UNKNOWN) {
            return true;
        }
        if (currentQuality == NetworkQuality.POOR && averageSpeed > speedBound * FLEXIBLE_TOP_MULTIPLIER) {
            return true;
        }
        return currentQuality == NetworkQuality.GOOD && averageSpeed < speedBound * FLEXIBLE_BOTTOM_MULTIPLIER;
    }

    // 采样操作，每samplingGap执行一次
    private synchronized void sampling() {
        // 确定平稳值，当平稳数满足时，给出结果
        double averageSpeed = getAverageSpeed();
        // 如果是不可用值丢弃
        if (averageSpeed < 0) {
            DeviceStateKitLog.LOG.d(TAG, "averageSpeed invalid, ignored.");
            //判断是否10秒一直无法获取
            if (invalidCount >= invalidCountLimit) {
                DeviceStateKitLog.LOG.i(TAG, "invalidCount = " + invalidCount + ", too many, network poor");
                // 无法找到可用的流量通路
                currentQuality = NetworkQuality.POOR;
                // 置零不影响这次结果的提交
                invalidCount = 0;
                // 通知变化
                notifyNetworkQuality();
            } else {
                invalidCount++;
            }
            return;
        }
        NetworkQuality temp_quality;
        if (averageSpeed > speedBound) {
            temp_quality = NetworkQuality.GOOD;
        } else {
            temp_quality = NetworkQuality.POOR;
        }
        DeviceStateKitLog.LOG.d(TAG, "temp quality = " + temp_quality.toString());
        // A mismatching sample resets the streak, while a matching sample that stays inside the
        // flexible band keeps raising the counter until the speed leaves the band.
        if (findSuspiciousQuality) {
            if (temp_quality != suspiciousQuality) {
                DeviceStateKitLog.LOG.d(TAG, "quality changed again, suspicious abandoned.");
                findSuspiciousQuality = false;
                stabilizationCounter = 1;
            } else {
                if (stabilizationCounter >= stabilisationLimit && outOfRangeTooMuch(averageSpeed)) {
                    DeviceStateKitLog.LOG.d(TAG, "suspicious confirmed");
                    findSuspiciousQuality = false;
                    stabilizationCounter = 1;
                    // 置零
                    invalidCount = 0;
                    currentQuality = suspiciousQuality;
                    notifyNetworkQuality();
                    // 根据设定的speedBound值重新计算阈值
                    threshold = (int) (speedBound * THRESHOLD_PERCENTAGE);
                } else {
                    DeviceStateKitLog.LOG.d(TAG, "suspicious value stable counter:" + stabilizationCounter);
                    stabilizationCounter++;
                }
            }
        } else {
            // Only this branch starts a suspicion, and only for a candidate that differs from
            // currentQuality, so a confirmation always changes the reported quality.
            if (temp_quality != currentQuality) {
                DeviceStateKitLog.LOG.d(TAG, "find suspicious");
                suspiciousQuality = temp_quality;
                findSuspiciousQuality = true;
            }
        }
    }

    private void start() {
        // 开启采样
        isSampling = true;
        // reset average calculator
        AverageCalculator.reset();
        // start sampling thread
        handlerThread = new HandlerThread("NetworkQualityThread");
        // The looper exists only after start(), so the handler must be built after this call.
        handlerThread.start();
        samplingHandler = new SamplingHandler(handlerThread.getLooper());
        samplingHandler.startSamplingThread();
        // record first sampling value
        oldAccuTraffic = TrafficStats.getTotalRxBytes();
        oldElapsedTime = SystemClock.elapsedRealtime();
    }

    /**
     * Synchronized with sampling(), so the reset cannot interleave with a sample running on the
     * handler thread.
     */
    private synchronized void stop() {
        // 停止采样
        isSampling = false;
        // 恢复默认变量
        stabilizationCounter = 0;
        currentQuality = NetworkQuality.UNKNOWN;
        suspiciousQuality = null;
        findSuspiciousQuality = false;
        invalidCount = 0;
    }

    public double getCurrentSpeed() {
        return currentSpeed;
    }

    public NetworkQuality getNetworkQuality() {
        return currentQuality;
    }

    /**
     * A null listener keeps any listener that was registered earlier.
     */
    public void startSampling(NetworkQualityListener listener, NetworkSamplingParams params) {
        DeviceStateKitLog.LOG.d(TAG, "network quality sampling start.");
        if (listener != null) {
            DeviceStateKitLog.LOG.d(TAG, "NetworkQualityListener registered!");
            this.networkQualityListener = listener;
        }
        initializeParams(params);
        start();
    }

    public void stopSampling() {
        // Repeated calls return here without touching state.
        if (!isSampling) {
            return;
        }
        stop();
        DeviceStateKitLog.LOG.d(TAG, "network quality sampling stopped by caller.");
    }
}
