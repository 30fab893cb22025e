/*
 * Runs GNSS position solutions epoch by epoch and turns successful ones into AmapLocation results.
 * pureMagic picks one epoch or a batch and cascades through algo modes until one yields a
 * location. batch feeds every epoch newer than lastEpoch through algo in mode 4, while
 * detectAppData takes a separate path through the solver's detect call. All methods share the
 * static fields, so each solve depends on what earlier calls left in x, pvt, sol, lastTime,
 * measCount, lastEpoch and failCnt. Gaps and repeated failures clear that state through reset and
 * resetEpoch, which also reset the solver and ObservationBuilder.
 */
package app.gnss;

import android.os.Build;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.security.gnssrtk.GnssObservation;
import com.amap.location.support.security.gnssrtk.RtkSolM;

import satellite.SatelliteInfo;
import api.ApiConfig;
import sdk.SdkConfig;
import log.GnssLog;
import metrics.MetricsReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public abstract class GnssAlgo {

    //动态状态量
    public static double[] x = new double[6];

    //参考位置、速度、航向
    public static double[] pvt = new double[5];

    //解算结果
    public static RtkSolM sol = new RtkSolM();

    /**
     * Set to true by batch when a run ends with sol.j at least 1; cleared by batch on failure and
     * by resetEpoch.
     */
    public static boolean solved = false;
    /**
     * Receive-time watermark for batch: only events with a receiveTime strictly greater than this
     * are solved.
     */
    public static long lastEpoch = 0;

    /**
     * Holds the clock.j of the last processed epoch; a change in it wipes the shared state through
     * reset. It is -9999 after reset.
     */
    public static int measCount = -9999;
    /**
     * Time of the last epoch handed to algo or detectAppData, used to skip repeats and to detect
     * gaps over 3000.
     */
    public static long lastTime = 0;

    /**
     * Counts results whose status is [-3, 5]. From 3 on, each such result calls resetEpoch and
     * reports metric 100727, and ObservationBuilder.build gets false as its last argument. Nothing
     * in this class lowers it.
     */
    public static int failCnt = 0;

    //按解算模式和星座数量计算所需卫星数
    public static int posType(double[] opt, ArrayList<SatelliteInfo> satlist) {
        int ret = 2;

        HashSet<String> constellationSet = new HashSet<>();

        // The base count comes from opt[0] and opt[2]. Mode 0 gives 2 or 3 and mode 1 gives 3 or
        // 4, depending on whether opt[2] is 1. Mode 2 gives 1, mode 3 gives 2, and any other mode
        // gives 3.
        if (opt[0] == 0) {
            if (opt[2] == 1) {
                ret = 2;
            } else {
                ret = 3;
            }
        } else if (opt[0] == 1) {
            if (opt[2] == 1) {
                ret = 3;
            } else {
                ret = 4;
            }
        } else if (opt[0] == 2) {
            ret = 1;
        } else if (opt[0] == 3) {
            ret = 2;
        } else {
            ret = 3;
        }

        //统计参与解算的星座
        for (SatelliteInfo sat : satlist) {
            // The checks run in order, so an ID containing both G and R counts as G. IDs with J or
            // S join G, and IDs matching none of the letters are not counted.
            if (sat.satId.contains("G") || sat.satId.contains("J") || sat.satId.contains("S")) {
                constellationSet.add("G");
            } else if (sat.satId.contains("R")) {
                constellationSet.add("R");
            } else if (sat.satId.contains("E")) {
                constellationSet.add("E");
            } else if (sat.satId.contains("C")) {
                constellationSet.add("C");
            }
        }
        // Each constellation present adds one satellite. Example: opt = {0, 15, 0.0, ...} gives 3,
        // and satellites from G, R and C add 3, so 6 are required.
        ret += constellationSet.size();

        return ret;

    }


    //最后一个历元数据
    public static GnssMeasurementsEvent2 getLast(List<GnssMeasurementsEvent2> rec) {

        // A null or empty list yields null, and algo then returns null for it.
        if (rec == null || rec.size() == 0) {
            return null;
        }

        return rec.get(rec.size() - 1);
    }

    //对一个历元执行一次解算
    public static LocationResult algo(int mode, long time, GnssMeasurementsEvent2 last, AmapLocation osPoseLoc, AmapLocation agnssPoseLoc,
                                       boolean CrowdEnable, int pi, double[] extOpt) {

        // Returns null below Android O, and also for a missing epoch, measurement list or clock; a
        // null result stops the fallback chain in pureMagic.
        if (SdkConfig.getSdkInt() < Build.VERSION_CODES.O) {
            return null;
        }

        if (last == null || last.measurements == null || last.clock == null) {
            return null;
        }

        // A repeat of the previous time is skipped only in mode 4, so pureMagic's fallback calls,
        // which reuse the same time, still run.
        if (time == lastTime && mode == 4) {
            //同一历元不重复解算
            return null;
        }

        // A gap over 3000 or a changed clock.j wipes the shared state before this epoch is used.
        // Fallback calls at the same time see neither condition, so they keep the state.
        if ((time - lastTime) > 3000 || measCount != last.clock.j) {
            //测量发生突变,历元不连续
            reset();
        }

        // Recorded before any early return, so even a failed epoch becomes the reference for the
        // next gap check.
        lastTime = time;
        measCount = last.clock.j;


        LocationResult ret = new LocationResult();

        ret.satCount = last.measurements.size();

        // Modes 2 and 3 depend on the link; checkTimeout also sends a link status when the request
        // is near or past its timeout.
        if ((2 == mode || 3 == mode) && !LinkTracker.getInstance().checkTimeout(time)) {
            ret.status[0] = -3;
            ret.status[1] = 3;
        }

        //选取参考位置
        updateFixBuffer(osPoseLoc, agnssPoseLoc, ret, time);

        // Modes other than 0 and 4 cannot run without a reference position from updateFixBuffer.
        // An all-zero pvt[0..2] ends the call with status [-3, 1] and no location.
        if (mode != 0 && 4 != mode) {
            if (pvt[0] == 0 && pvt[1] == 0 && pvt[2] == 0) {
                ret.status[0] = -3;
                ret.status[1] = 1;
                return ret;
            }
        }

        // With pi > 0 the reference comes from osPoseLoc whatever its age, so osPoseLoc must be
        // non-null here. This runs after the check above, so it cannot rescue a mode that failed
        // that check. pvt[4] takes d() converted to radians.
        if (pi > 0) {
            //以osPoseLoc作为参考位置
            Arrays.fill(pvt, 0);
            pvt[0] = osPoseLoc.k();
            pvt[1] = osPoseLoc.n();
            pvt[2] = osPoseLoc.c();
            pvt[3] = osPoseLoc.B();
            pvt[4] = Math.toRadians(osPoseLoc.d());
        }

        // Slot 0 carries the mode and slot 2 is read by posType; all eight slots go to the solver.
        double[] optCfg = {mode,
                15,
                0.0,
                7200,
                0.0,
                1,
                0,
                0
        };

        // Examples: mode 4 with pi 2 gives {4, 15, 0, 7200, 0, 1, 1, 0}, and mode 1 gives {1, 15,
        // 0, 1800, 0, 1, 0, 0}.
        if (mode == 0 || 4 == mode) {
            optCfg[5] = 1;

            if (pi == 2) {
                optCfg[6] = 1;
            } else if (pi == 1) {
                optCfg[6] = 2;
                optCfg[7] = 1;
            }
        } else if (1 == mode) {
            optCfg[3] = 1800;
        }


        // Zeroes x, sol and ret.status before observations are built, so nothing from a previous
        // epoch or fallback mode leaks into this solve.
        clearResult(ret);

        // extOpt overwrites optCfg from index 1 on, after the mode-specific settings, so its
        // values win. It may hold at most seven entries.
        if (extOpt != null) {
            int i = 0;
            for (double e : extOpt) {
                optCfg[++i] = e;
            }
        }

        GnssObservation obs = ObservationBuilder.build(last.measurements,
                last.clock, time, failCnt < 3);


        // Status [-3, 4] marks an epoch from which no observation could be built.
        if (obs == null) {
            ret.status[0] = -3;
            ret.status[1] = 4;

            return ret;
        }


        // posType counts constellations in obs.c, and obs.a becomes the used count compared
        // against the result.
        ret.requiredSatCount = posType(optCfg, obs.c);
        ret.usedSatCount = obs.a;

        int status = -1;

        // The satellite-count check is skipped for mode 4 and for pi > 0, so batch epochs always
        // reach the solver. Example: 5 used against 6 required in mode 0 gives status [-4, 5], and
        // status stays -1.
        if (ret.usedSatCount < ret.requiredSatCount && mode != 4 && pi <= 0) {
            //卫星数不足
            ret.status[0] = -4;
            ret.status[1] = 5;

        } else {
            ret.sessionId = LinkTracker.getInstance().getSessionId();

            // solve fills ret.status, x and sol in place; only a return value of 1 leads to a
            // location below.
            status = ApiConfig.getRtkSolver().solve(obs, last.baseTime, pvt, x,
                    ret.status, optCfg, sol, LinkTracker.getInstance().getLinkInfo());
        }
        // Stamped even when the solver was skipped.
        sol.b = last.baseTime;

        // Only [-3, 5] counts toward failCnt; the [-4, 5] set by the satellite-count check does
        // not.
        if (ret.status[0] == -3 && ret.status[1] == 5) {
            failCnt++;
            if (failCnt >= 3) {
                resetEpoch(last.receiveTime);
                MetricsReporter.report(100727);
            }

        }

        // With pi > 0, sol.c replaces obs.a as the reported used count.
        if (pi > 0) {
            ret.usedSatCount = sol.c;
        }

        // Any other status, including the -1 left by the satellite-count check, returns ret
        // without a location, which makes pureMagic try its next mode.
        if (status != 1) {
            return ret;
        }

        double bearing = 0;
        double speed = 0;
        double speedAccuracy = 0;

        // Bearing, speed and speed accuracy come from sol only when status[1] is 1; otherwise they
        // stay 0.
        if (ret.status[1] == 1) {
            bearing = sol.m;
            speed = sol.n;
            speedAccuracy = sol.o;
            //乘以光速
            ObservationBuilder.clockDrift = sol.i[4] * ObservationBuilder.C;

            if (SdkConfig.getLogMode() == 8) {
                GnssLog.log("gnssalgo_core", "soft gnss provide mdfr:" + ObservationBuilder.clockDrift);
            }
        }

        AmapLocation location = new AmapLocation("agnss",
                13, 0);

        location.b0("agnss");
        location.X((long) sol.a);

        // From Android Q on, clock.g is used; below Q, baseTime scaled by 1,000,000 is used.
        if (SdkConfig.getSdkInt() >= Build.VERSION_CODES.Q) {
            location.W(last.clock.g);
        } else {
            location.W((last.baseTime) * 1000000L);
        }

        location.Y(x[4]);
        location.V(x[5]);

        location.L((float) sol.l);

        location.N((float) bearing);
        location.e0((float) speed);
        location.f0((float) speedAccuracy);

        // Narrowed to byte, so counts above 127 wrap to negative values.
        location.K("satelliteCount", (byte) ret.satCount);


        // Tags the result 256 + mode, so modes 0 to 4 give 256 to 260 and batch results carry 260.
        location.h0(256 + mode);

        location.K("satunms", ret.usedSatCount);

        ret.location = location;

        ret.solutionState = sol.r;

        ret.solutionDetail = sol.s;

        return ret;
    }


    //按模式依次尝试不同的解算方式
    public static LocationResult pureMagic(int mode, long time, List<GnssMeasurementsEvent2> rec, AmapLocation osPoseLoc, AmapLocation agnssPoseLoc,
                                            boolean CrowdEnable) {

        // Returned unchanged for a mode outside 0 to 6, giving an empty result with no location.
        LocationResult ret = new LocationResult();

        GnssMeasurementsEvent2 last = getLast(rec);

        // Each fallback runs only when the previous result is non-null and lacks a location; a
        // null result ends the chain. Modes 3, 4 and 6 try algo mode 3, and then mode 2, only when
        // CrowdEnable is true.
        switch (mode) {
            case 0:
                ret = algo(0, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                break;
            case 1:
                ret = algo(1, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                break;
            case 2:
                ret = algo(0, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                if (ret != null && ret.location == null) {
                    ret = algo(1, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                }
                break;
            case 3:
                ret = algo(0, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                if (ret != null && ret.location == null) {
                    ret = algo(1, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                    if (ret != null && ret.location == null && CrowdEnable) {
                        ret = algo(3, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                    }
                }
                break;
            case 4:
                ret = algo(0, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                if (ret != null && ret.location == null) {
                    ret = algo(1, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                    if (ret != null && ret.location == null && CrowdEnable) {
                        ret = algo(3, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                        if (ret != null && ret.location == null && CrowdEnable) {
                            ret = algo(2, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                        }
                    }

                }
                break;
            case 5:
                // Mode 5 returns the batch result with no fallback. CorrEnable is false, so the
                // last epoch is solved with pi 0.
                return batch(time, rec, osPoseLoc, agnssPoseLoc, CrowdEnable, false);
            case 6:
                ret = batch(time, rec, osPoseLoc, agnssPoseLoc, CrowdEnable, false);
                if (ret != null && ret.location == null) {
                    ret = algo(1, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                    if (ret != null && ret.location == null && CrowdEnable) {
                        ret = algo(3, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);

                        if (ret != null && ret.location == null && CrowdEnable) {
                            ret = algo(2, time, last, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                        }

                    }

                }
                break;

        }

        return ret;
    }


    //依次解算所有未处理过的历元
    public static LocationResult batch(long time, List<GnssMeasurementsEvent2> rec, AmapLocation osPoseLoc, AmapLocation agnssPoseLoc,
                                boolean CrowdEnable, boolean CorrEnable) {


        // Returns null below Android O. Otherwise the result is non-null even when nothing new was
        // solved.
        if (SdkConfig.getSdkInt() < Build.VERSION_CODES.O) {
            return null;
        }

        LocationResult ret = new LocationResult();

        // Cleared here, though each algo call refills pvt through updateFixBuffer.
        Arrays.fill(pvt, 0);


        int sz = rec.size();
        int k = 0;

        boolean gotData = false;
        // A local variable, separate from the static lastTime that algo updates.
        long lastTime = 0;
        for (GnssMeasurementsEvent2 e : rec) {
            long etime = e.receiveTime;
            // Events at or before the watermark were handled by an earlier run. Example: receive
            // times 1000, 2000 and 3000 with lastEpoch 1500 solve 2000 and 3000, and ret keeps the
            // 3000 result.
            if (etime > lastEpoch) {
                // Only the final event, and only when CorrEnable is true, is solved with pi 2,
                // which takes its reference from osPoseLoc.
                if (k + 1 < sz || !CorrEnable) {
                    ret = algo(4, etime, e, osPoseLoc, agnssPoseLoc, CrowdEnable, 0, null);
                } else {
                    ret = algo(4, etime, e, osPoseLoc, agnssPoseLoc, CrowdEnable, 2, null);
                }

                lastTime = etime;
                gotData = true;
            }

            k++;
        }

        // Success is judged by sol after the last solved epoch. sol.j of at least 1 marks the run
        // solved and moves lastEpoch to that event's time.
        if (gotData && sol.j >= 1) {
            solved = true;
            lastEpoch = lastTime;

            return ret;
        }

        if (gotData && sol.j < 1) {
            solved = false;

            // A [-3, 5] failure before the third strike only advances the watermark and keeps
            // solver state for the next run. Any other failure calls resetEpoch, which sets
            // lastEpoch to lastTime + 1.
            if (ret != null && ret.status[0] == -3 && ret.status[1] == 5 && failCnt < 3) {
                lastEpoch = lastTime;
                return ret;
            }
            resetEpoch(lastTime);

            return ret;
        }

        // Reached when no event was newer than lastEpoch; ret is then the empty result created
        // above.
        return ret;

    }


    /**
     * Solves the newest epoch through the solver's detect call instead of solve. phones,
     * ephemTime, agnssPoseLoc and ts are passed straight through, and the outputs come back in
     * x_fix.
     */
    public static LocationResult detectAppData(long time, List<GnssMeasurementsEvent2> rec, List<AmapLocation> phones, long ephemTime, AmapLocation agnssPoseLoc, long ts) {

        LocationResult ret = new LocationResult();

        // As read below, slot 0 goes into sol.b, slot 1 into sol.a and X, slots 2 to 5 into Y, V,
        // M and L, and slot 8 into f0.
        double[] x_fix = new double[9];

        GnssMeasurementsEvent2 last = getLast(rec);

        if (SdkConfig.getSdkInt() < Build.VERSION_CODES.O || last == null || last.measurements == null || last.clock == null) {
            if (SdkConfig.getLogMode() == 8) {
                GnssLog.log("gnssalgo_core", "return1");
            }
            return null;
        }

        // Unlike algo, this skips a repeated time in every case.
        if (time == lastTime) {
            //同一历元不重复解算
            if (SdkConfig.getLogMode() == 8) {
                GnssLog.log("gnssalgo_core", "return2");
            }
            return null;
        }
        if ((time - lastTime) > 3000 || measCount != last.clock.j) {
            //测量发生突变,历元不连续
            reset();
        }

        lastTime = time;
        measCount = last.clock.j;

        ret.satCount = last.measurements.size();


        // Used only by posType, with mode 0 and opt[2] at 0, so 3 plus the number of
        // constellations is required; detect never receives these options.
        double[] optCfg = {0,
                15,
                0.0,
                7200,
                0.0,
                1,
                0,
                0
        };


        clearResult(ret);

        GnssObservation obs = ObservationBuilder.build(last.measurements,
                last.clock, time, failCnt < 3);


        if (obs == null) {
            ret.status[0] = -3;
            ret.status[1] = 4;

            if (SdkConfig.getLogMode() == 8) {
                GnssLog.log("gnssalgo_core", "return aGnssAlgoInfo1");
            }
            return ret;
        }


        ret.requiredSatCount = posType(optCfg, obs.c);
        ret.usedSatCount = obs.a;

        // Nothing checks the satellite count here, so detect runs whatever usedSatCount is, and no
        // reference position is set up.
        int status = ApiConfig.getRtkSolver().detect(obs, last.baseTime, phones, ephemTime, agnssPoseLoc, ts, ret.status, x_fix);

        if (SdkConfig.getLogMode() == 8) {
            GnssLog.log("gnssalgo_core", "detect:" + status);
        }

        // Same three-strike handling as in algo.
        if (ret.status[0] == -3 && ret.status[1] == 5) {
            failCnt++;
            if (failCnt >= 3) {
                resetEpoch(last.receiveTime);
                MetricsReporter.report(100727);

            }

        }

        if (status != 1) {
            if (SdkConfig.getLogMode() == 8) {
                GnssLog.log("gnssalgo_core", "return aGnssAlgoInfo2");
            }
            return ret;
        }


        // Written to the shared sol, so later readers of sol.a and sol.b see the detect result.
        sol.b = (long) x_fix[0];
        sol.a = x_fix[1];

        AmapLocation location = new AmapLocation("agnss",
                13, 0);

        location.b0("agnss");
        location.X((long) x_fix[1]);

        if (SdkConfig.getSdkInt() >= Build.VERSION_CODES.Q) {
            location.W(last.clock.g);
        } else {
            location.W((last.baseTime) * 1000000L);
        }

        location.Y(x_fix[2]);
        location.V(x_fix[3]);

        location.M(x_fix[4]);

        location.L((float) x_fix[5]);

        // Index 7 is the bearing and index 6 the speed, as sol.m and sol.n are in algo.
        location.N((float) x_fix[7]);
        location.e0((float) x_fix[6]);
        location.f0((float) x_fix[8]);

        location.K("satelliteCount", (byte) ret.satCount);


        // 261 lies outside the 256 to 260 range that algo uses.
        location.h0(261);

        location.K("satunms", ret.usedSatCount);

        ret.location = location;

        // solutionDetail is not set on this path.
        ret.solutionState = sol.r;


        if (SdkConfig.getLogMode() == 8) {
            GnssLog.log("gnssalgo_core", "return aGnssAlgoInfo3");
        }

        return ret;
    }


    /**
     * Example: retS 3 with f false reports 100528.
     */
    public static void reportCode(int retS, boolean f) {
        if (f) {
            MetricsReporter.report(100547 + retS);
        } else {
            MetricsReporter.report(100525 + retS);
        }
    }

    /**
     * Example: b = [-3, 5] reports 100900 + 30 + 5 = 100935. Signs are dropped, and a second code
     * of 10 or more overlaps the next first code.
     */
    public static void reportStatus(int[] b) {
        MetricsReporter.report(100900 + 10 * Math.abs(b[0]) + Math.abs(b[1]));
    }

    /**
     * Same encoding on base 100400 or 100300; [-4, 5] with f true gives 100445.
     */
    public static void reportStatusWithFlag(int[] b, boolean f) {
        MetricsReporter.report((f ? 100400 : 100300) + 10 * Math.abs(b[0]) + Math.abs(b[1]));

    }

    /**
     * A null location, or one with k() and n() both 0, is stale. Otherwise it is fresh when time -
     * m() is at most timeLimit, so an m() later than time also counts as fresh.
     */
    public static boolean isFresh(AmapLocation loc, long timeLimit, long time) {
        if (loc == null) {
            return false;
        }
        if (loc.k() == 0 && loc.n() == 0) {
            return false;
        }
        return time - loc.m() <= timeLimit;
    }

    /**
     * Clears gap-detection state, and resetEpoch(0) sets lastEpoch to 1, so batch re-solves every
     * event received after time 1.
     */
    public static void reset() {
        measCount = -9999;
        lastTime = 0;
        resetEpoch(0);
    }

    /**
     * Matches exact pairs only; the [-3, 5] that failCnt counts is not retryable.
     */
    public static boolean isRetryable(int[] b) {
        return (b[0] == -2 && b[1] == 1) || (b[0] == -3 && b[1] == 2) || (b[0] == -9 && b[1] == 1);
    }

    /**
     * Any negative first code is an error, including the -3 and -4 set by algo.
     */
    public static boolean isError(int[] b) {
        return b[0] < 0;
    }


    /**
     * x and sol are shared statics, so this discards the previous solver outputs for every later
     * reader too.
     */
    public static void clearResult(LocationResult ret) {
        Arrays.fill(x, 0d);
        sol.a();
        Arrays.fill(ret.status, 0);
        ret.solutionState = -1;
    }


    /**
     * Tries osPoseLoc, then agnssPoseLoc, within 20000, then both again within 600000. Example: an
     * osPoseLoc 30000 old and an agnssPoseLoc 5000 old pick agnssPoseLoc.
     */
    public static void updateFixBuffer(AmapLocation osPoseLoc, AmapLocation agnssPoseLoc, LocationResult ret, long time) {
        int best_pvt = -1;

        if (isFresh(osPoseLoc, 20000, time)) {
            best_pvt = 0;
        } else if (isFresh(agnssPoseLoc, 20000, time)) {
            best_pvt = 1;
        } else if (isFresh(osPoseLoc, 600000, time)) {
            best_pvt = 0;
        } else if (isFresh(agnssPoseLoc, 600000, time)) {
            best_pvt = 1;
        }

        // With no candidate, pvt stays all zero and refSource is -1; slots 3 and 4 are always left
        // at 0 here.
        Arrays.fill(pvt, 0);

        if (best_pvt == 0) {
            pvt[0] = osPoseLoc.k();
            pvt[1] = osPoseLoc.n();
            pvt[2] = osPoseLoc.c();
        } else if (best_pvt == 1) {
            pvt[0] = agnssPoseLoc.k();
            pvt[1] = agnssPoseLoc.n();
            pvt[2] = agnssPoseLoc.c();
        }

        ret.refSource = best_pvt;
    }


    /**
     * Sets lastEpoch to time + 1, so batch only solves events received after time + 1; failCnt is
     * unchanged.
     */
    public static void resetEpoch(long time) {
        solved = false;
        lastEpoch = time + 1;

        ApiConfig.getRtkSolver().reset();
        ObservationBuilder.reset();
    }



}
