/*
 * Tracks one app-wide play limit, either as a countdown in milliseconds or as a number of
 * remaining plays, and keeps it across launches. start() sets up a limit in the paused state.
 * resume() records the start time and starts a main-thread handler that reports the remaining time
 * to the callback every 100 ms. pause() folds the elapsed time back into the stored remainder. In
 * count mode, playCompleteContents() spends one play whenever a playback lasted at least
 * limitCountTime seconds. saveSettings() writes the mode prefix plus the value to JrNaverPref, and
 * restart() parses that string back and resumes.
 */
package com.nhncorp.jrapp

import air.com.nhncorp.jrapp.R
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

object TimeLimitManager
{
    // Ticks on the main looper, so the callback runs on the main thread; it holds the manager only
    // through a weak reference.
    private class NonLeakHandler( t: TimeLimitManager ) : Handler( Looper.getMainLooper() )
    {
        private val reference: WeakReference<TimeLimitManager>
        
        init
        {
            reference = WeakReference<TimeLimitManager>( t )
        }
        
        override fun handleMessage( msg: Message )
        {
            super.handleMessage( msg )
            // Without a callback no further message is posted, so the tick loop stops until
            // setCallback or resume posts a new one.
            if ( reference.get() == null || callback == null ) return
            
            if ( TimeLimitManager.isLimitMode() )
            {
                callback?.invoke( getRemain() )
                // Re-posts itself, giving a report about every 100 ms while the limit stays
                // active.
                sendEmptyMessageDelayed( 0, 100L )
            }
            else
            {
                callback?.invoke( NO_LIMIT )
                // Once no limit is active, the callback gets NO_LIMIT once and all limit state is
                // reset.
                clear()
            }
        }
    }
    
    const val NO_LIMIT = -1L
    private const val NO_LIMIT_COUNT = 100
    private const val ONE_HOUR = 60
    private const val DEFAULT_LIMIT_COUNT_TIME = 60
    private const val LIMIT_MODE_TIME = "limit_mode_time"
    private const val LIMIT_MODE_COUNT = "limit_mode_count"
    private var isPaused = false
    private var isTimeLimitMode = true
    // Wall-clock time of the last resume(); getRemain subtracts it from the current time.
    private var countFrom = NO_LIMIT
    // Remaining milliseconds as of the last start, restart or pause; NO_LIMIT means no time limit
    // is set.
    private var partialRemainMills = NO_LIMIT
    private val tickHandler = NonLeakHandler( this )
    
    // 시간, 횟수
    var setLimitTime: Int? = null
        private set
    
    var setLimitCount: Int = NO_LIMIT_COUNT
    
    // Plays left in count mode; NO_LIMIT_COUNT (100) marks it as unset, so isLimitMode treats a
    // value of 100 as no count limit.
    private var remainLimitCount = NO_LIMIT_COUNT
    
    // Minimum number of seconds a playback must last to count as one play.
    private var limitCountTime: Int = DEFAULT_LIMIT_COUNT_TIME
    
    // 항상 적용
    fun alwaysOnLimitMode(): Boolean = JrNaverPref.alwaysOnLimitMode
    
    private var callback: (( millisecondsRemaining: Long ) -> Unit)? = null
    
    fun setCallback( callback: (( millisecondsRemaining: Long ) -> Unit)? )
    {
        this.callback = callback
        // Starts the tick loop only for a running time limit; a paused limit or a count limit
        // waits for resume().
        if ( isTimeLimitMode && !isPaused ) tickHandler.sendEmptyMessage( 0 )
    }
    
    fun clear()
    {
        tickHandler.removeCallbacksAndMessages( null )
        
        countFrom = NO_LIMIT
        partialRemainMills = NO_LIMIT
        setLimitTime = null
        setLimitCount = NO_LIMIT_COUNT
        remainLimitCount = NO_LIMIT_COUNT
        limitCountTime = DEFAULT_LIMIT_COUNT_TIME
    }
    
    fun destroy()
    {
        // 저장된 제한 설정이 없으면 각 엘리먼트들 다 초기화
        if ( JrNaverPref.playTimeLimitSetting.isEmpty() )
        {
            clear()
        }
    }
    
    fun isLimitMode(): Boolean = if ( isTimeLimitMode ) partialRemainMills != NO_LIMIT
    else remainLimitCount != NO_LIMIT_COUNT
    
    // While paused, returns the stored remainder; while running, returns the remainder minus the
    // time since resume, floored at 0. For example, 600000 ms with a resume 1500 ms ago gives
    // 598500.
    fun getRemain(): Long = Math.max(
            partialRemainMills - if ( isPaused ) 0L else System.currentTimeMillis() - countFrom , 0L )
    
    // Count mode times out at zero plays left; time mode times out only when a limit is set and
    // the remainder has run out.
    fun isTimeout(): Boolean = if ( isTimeLimitMode ) partialRemainMills != NO_LIMIT && getRemain() <= 0
    else remainLimitCount <= 0
    
    fun isCountLimitMode(): Boolean = isLimitMode() && ( isTimeLimitMode == false )
    
    fun isTimeLimitMode(): Boolean = isTimeLimitMode
    
    fun pause()
    {
        if ( isTimeLimitMode )
        {
            if ( isLimitMode() )
            {
                if ( !isPaused ) // 일시멈춤 상태가 아닌 경우만
                {
                    // The isPaused guard keeps a second pause from subtracting the same interval
                    // twice. For example, 600000 ms left and 20000 ms since resume leaves 580000.
                    partialRemainMills -= System.currentTimeMillis() - countFrom
                    
                    tickHandler.removeCallbacksAndMessages( null )
                }
            }
        }
        
        // Set in every mode, so resume() must follow before the countdown reports again.
        isPaused = true
    }
    
    fun playCompleteContents( totalSecondsOfPlay: Int , canTimeCount: Boolean = true ): Boolean
    {
        // Outside count mode this always returns true. For example, with limitCountTime 60, a
        // 45-second playback returns false and costs nothing, while a 60-second playback returns
        // true and spends one play if canTimeCount is set.
        if ( isLimitMode() && ( isTimeLimitMode == false ) )
        {
            Logger.d( "totalsecondsOfPlay:$totalSecondsOfPlay | limitCountTime:$limitCountTime" )
            Logger.d( "remainLimitCount:$remainLimitCount" )
            
            if ( totalSecondsOfPlay >= limitCountTime )
            {
                if ( canTimeCount == true )
                {
                    remainLimitCount--
                }
                
                return true
            }
            
            return false
        }
        
        return true
    }
    
    /**
    * 현재 제한 설정 텍스트를 반환한다
    * @return String 계산된 시간 텍스트 값
    */
    fun limitValueToString( resources: Resources ): String
    {
        var limitText = resources.getString( R.string.do_not_set )
        
        when ( isTimeLimitMode )
        {
            true ->
            {
                setLimitTime?.let {
                    limitText = when ( it )
                    {
                        // A value of 60 gets the dedicated one-hour text; any other value is
                        // formatted into the time template.
                        ONE_HOUR -> resources.getString( R.string.setting_1_hour )
                        
                        else -> resources.getString( R.string.setting_time_limit_format , it )
                    }
                }
            }
            false ->
            {
                // The unset count value means there is no count limit, so the do-not-set text
                // stays.
                if ( setLimitCount != NO_LIMIT_COUNT )
                {
                    limitText = resources.getString( R.string.setting_count_limit_format , setLimitCount )
                }
            }
        }
        
        return limitText
    }
    
    // 저장된 제한 설정을 불러와 다시 시작한다
    fun restart()
    {
        try
        {
            val pref = JrNaverPref
            val limitSettingString: String = pref.playTimeLimitSetting
            
            if ( limitSettingString.isBlank() ) return
            
            // The mode comes from which prefix the saved string contains; that prefix is then
            // stripped and the rest is parsed as an integer.
            isTimeLimitMode = limitSettingString.contains( LIMIT_MODE_TIME )
            
            if ( isTimeLimitMode )
            {
                setLimitTime = Integer.parseInt( limitSettingString.replace( LIMIT_MODE_TIME , "" ) )
                
                // Only an unset remainder is filled, so a countdown already in progress keeps its
                // remaining time. For example, limit_mode_time30 gives 1800000 ms when unset.
                if ( partialRemainMills == NO_LIMIT )
                {
                    partialRemainMills = TimeUnit.MINUTES.toMillis( Integer.parseInt( limitSettingString.replace(
                                LIMIT_MODE_TIME , "" ) ).toLong() )
                }
            }
            else
            {
                if ( isTimeLimitMode == false )
                {
                    setLimitCount = Integer.parseInt( limitSettingString.replace( LIMIT_MODE_COUNT , "" ) )
                    
                    // In the same way, a play count already in progress is kept.
                    if ( remainLimitCount == NO_LIMIT_COUNT )
                    {
                        remainLimitCount = setLimitCount
                    }
                    
                    Logger.d( "limit set count:$setLimitCount | remain count:$remainLimitCount" )
                }
            }
            
            resume()
        }
        catch ( e: Exception )
        {
            Logger.e( e.localizedMessage ?: "" )
            
            // A saved setting that fails to parse is erased so the next restart does not fail the
            // same way.
            JrNaverPref.playTimeLimitSetting = ""
        }
    }
    
    fun resume()
    {
        isPaused = false
        
        if ( isTimeLimitMode && isLimitMode() )
        {
            // The countdown is measured from this moment, because pause() already removed the
            // earlier elapsed time from the remainder.
            countFrom = System.currentTimeMillis()
            
            tickHandler.sendEmptyMessage( 0 )
        }
    }
    
    /**
    * 어플이 재시작되었을 때 할 수 있는 옵션 선택, 설정시간 또는 설청횟수 설정이 남아 있음
    */
    fun saveSettings( isSave: Boolean )
    {
        JrNaverPref.alwaysOnLimitMode = isSave
        
        // Writes the prefix plus the set value, the same format restart() parses; when isSave is
        // false or no limit is active, the saved setting is emptied.
        when ( isSave && isLimitMode() )
        {
            true ->
            {
                JrNaverPref.playTimeLimitSetting =
                        if ( isTimeLimitMode ) LIMIT_MODE_TIME + setLimitTime.toString()
                        else LIMIT_MODE_COUNT + setLimitCount.toString()
            }
            false ->
            {
                JrNaverPref.playTimeLimitSetting = ""
            }
        }
    }
    
    /**
    * 이용횟수 단위 제제를 위한 현재 플레이중인 매체의 Duration 정보(시간)
    * @param totalLengthOfContents 매체의 총 길이
    */
    fun setLimitCountTime( totalLengthOfContents: Int )
    {
        if ( !isLimitMode() ) return
        
        // Lengths of 1 to 59 become the threshold directly; zero, negative, or 60 and above fall
        // back to 60. For example, 45 gives 45 and 90 gives 60.
        limitCountTime = if ( totalLengthOfContents in 1..( ONE_HOUR - 1 ) ) totalLengthOfContents
        else DEFAULT_LIMIT_COUNT_TIME
    }
    
    fun start( isTimeLimitMode: Boolean, value: Int, timeUnit: TimeUnit )
    {
        // Sets up a new limit but leaves it paused, so no tick runs until resume(); the fields of
        // the other mode are not touched.
        this.isTimeLimitMode = isTimeLimitMode
        
        //일시정지 상태로 초기화
        isPaused = true
        
        // 현재 처리중인 작업을 정지시킴
        tickHandler.removeCallbacksAndMessages( null )
        
        if ( isTimeLimitMode )
        {
            // The value is converted with the given unit for the countdown, but setLimitTime keeps
            // the raw value used for display and saving.
            partialRemainMills = timeUnit.toMillis( value.toLong() )
            setLimitTime = value
            
            return
        }
        
        setLimitCount = value
        remainLimitCount = value
    }
    
    /**
    * 디버깅을 위해 마련된 시작 메소드
    */
    fun startForDebug( isTimeLimitMode: Boolean, value: Int, timeUnit: TimeUnit )
    {
        this.isTimeLimitMode = isTimeLimitMode
        
        //일시정지 상태로 초기화
        isPaused = true
        
        // 현재 처리중인 작업을 정지시킴
        tickHandler.removeCallbacksAndMessages( null )
        
        // Sets the time-limit fields whatever the mode flag is.
        partialRemainMills = timeUnit.toMillis( value.toLong() )
        setLimitTime = value
    }
}
