/*
 * Tracks the startup phase as a single State that moves forward in enum declaration order, may
 * drop back only into the fail state of its own stage, and freezes once a final state is reached.
 * Each accepted change is posted to the main thread and delivered to the registered listeners. Two
 * flags set by separate callbacks must both be true before PREPARED is entered.
 */
package jaldalix.common.host

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import java.util.concurrent.CopyOnWriteArraySet

object StateManager {
    private const val TAG = "StateManager"

    /**
     * nibble 0
     */
    private const val NIBBLE_0_MASK = 0x0f

    /**
     * nibble 1
     */
    private const val NIBBLE_1_MASK = 0x0f0

    /**
     * nibble 2
     */
    private const val NIBBLE_2_MASK = 0x0f00

    private const val STAGE_NONE    = 0x00
    private const val SUB_STAGE_START = 0x10

    private const val STAGE_ONE = 0x01
    private const val STAGE_TWO = 0x02

    private const val RESULT_SUCCESS = 0x20

    private const val FINAL_STAGE = 0x100


    /**
     * flags packs three nibbles: base stage in bits 0-3, sub stage in bits 4-7 and category in
     * bits 8-11; INITIALIZED is 0x100 | 0x02 | 0x20 = 0x122, which gives baseStage 2, subStage
     * 0x20 and category 0x100.
     */
    enum class State(private val flags: Int,
                     val stateName: String) {
        NIL(STAGE_NONE, "nil"),

        PREPARE_FAIL(FINAL_STAGE or SUB_STAGE_START or STAGE_ONE, "fail"),

        PREPARING(STAGE_ONE, "preparing"),

        PREPARED(STAGE_ONE or RESULT_SUCCESS, "prepared"),

        INIT_FAIL(SUB_STAGE_START or STAGE_TWO, "fail"),

        INITIALIZING_PRE_INIT(STAGE_TWO, "initializing_pre_init"),

        INITIALIZING_DID(STAGE_TWO, "initializing_did"),

        INITIALIZING_AF_DID_GOT(STAGE_TWO, "initializing_af_did_got"),

        INITIALIZED(FINAL_STAGE or STAGE_TWO or RESULT_SUCCESS, "initialized"),
        ;
        val baseStage get() = flags and NIBBLE_0_MASK
        val subStage: Int get() = flags and NIBBLE_1_MASK
        val category: Int get() = flags and NIBBLE_2_MASK
    }

    /**
     * The state listener
     */
    interface StateListener {
        /**
         * Called when the state changed
         */
        fun onStateChanged(state: State)
    }

    @Volatile
    private var isZeusPrepared = false

    @Volatile
    private var isInitRequestCompleted = false

    @Volatile
    var state: State = State.NIL
        private set

    /**
     * Copy-on-write lets listeners be added or removed while notifyListeners iterates, and adding
     * the same listener twice keeps only one entry.
     */
    private val listeners = CopyOnWriteArraySet<StateListener>()

    private var mMainHandler = Handler(Looper.getMainLooper())

    /**
     * The nested call from tryChangeToPrepared works because the object monitor is reentrant;
     * repeating the current state returns without notifying anyone.
     */
    @Synchronized
    fun changeState(newState: State) {
        ALogger.w(TAG, "[osdk_init]changeState, $state -> $newState")
        if (newState == state) {
            return
        }
        // no change once a final state is reached
        if (state.category == FINAL_STAGE) {
            ALogger.e(TAG, "Illegal state change on final state, current is $state, next is $newState")
            return
        }
        // check state order
        if (newState < state) {
            // going back is only allowed into a SUB_STAGE_START state of the same base stage
            if (!(newState.subStage == SUB_STAGE_START && newState.baseStage == state.baseStage)) {
                // Order is judged by enum ordinal, not flags: from INITIALIZING_DID (ordinal 6,
                // base 2) to INIT_FAIL (ordinal 4, sub 0x10, base 2) is allowed, while a move to
                // PREPARE_FAIL (base 1) lands here; forward moves are never checked.
                ALogger.e(TAG, "Illegal state change order, current is $state, next is $newState")
                return
            }

        }
        state = newState
        // Listeners run later on the main thread, so state may already have moved on by the time
        // they see newState.
        mMainHandler.post { notifyListeners(newState) }
    }

    private fun notifyListeners(newState: State) {
        for (listener in listeners) {
            listener.onStateChanged(newState)
        }
    }

    @Synchronized
    fun onZeusPrepared(onChangeSuccess: () -> Unit) {
        isZeusPrepared = true
        tryChangeToPrepared(onChangeSuccess)
    }

    @Synchronized
    fun onInitRequestCompleted(onChangeSuccess: () -> Unit) {
        isInitRequestCompleted = true
        tryChangeToPrepared(onChangeSuccess)
    }

    /**
     * The flags are never reset, and once both are set, onChangeSuccess runs under the lock,
     * before changeState applies its own rules, whenever state is not PREPARED.
     */
    @Synchronized
    private fun tryChangeToPrepared(onChangeSuccess: () -> Unit) {
        ALogger.i(TAG, "[initSwitch]tryChangeStateToPrepared, isZeusPreperad: $isZeusPrepared, initRequestCompleted: $isInitRequestCompleted")
        if (isZeusPrepared && isInitRequestCompleted && state != State.PREPARED) {
            onChangeSuccess()
            changeState(State.PREPARED)
        }
    }

    fun addListener(l: StateListener) {
        listeners.add(l)
    }

    fun removeListener(l: StateListener) {
        listeners.remove(l)
    }

    val isPrepared: Boolean
        get() = state == State.PREPARED

    val isInitFail: Boolean
        get() = state == State.INIT_FAIL

    val isInitializingPreInit: Boolean
        get() = state == State.INITIALIZING_PRE_INIT

    val isInitializingDid: Boolean
        get() = state == State.INITIALIZING_DID

    val isInitializingAfDidGot: Boolean
        get() = state == State.INITIALIZING_AF_DID_GOT

    val isInitialized: Boolean
        get() = state == State.INITIALIZED
}
