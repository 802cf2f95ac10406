/*
 * Plays the chosen door tone through a single-stream SoundPool and sends the same choice to the
 * door device as a D1 control packet queued on the service binder.
 */
package com.mirobex.mqttsmart.mk.door.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.mirobex.mqttsmart.utilss.LogTools;

import elle.home.protocol.D1ControlPacket;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;

public class PicDoorSoundSettingModel extends PicDoorBaseModel implements IPicDoorSoundSettingModel{

    private SoundPool sp;
    private Context   mContext;
    private float     soundRatio = 1.0f;

    public PicDoorSoundSettingModel(Context context){
        super();
        mContext = context;
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Both channels play at the music stream's maximum volume level, which is read once here.
        soundRatio = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override public void initSoundData(int[] resids) {
        for (int i = 0; i < resids.length; i++) {
            sp.load(mContext, resids[i], 1);
        }
    }

    @Override public void playSound(int index) {
        sp.play(index,soundRatio,soundRatio,1,1,1f);
        D1ControlPacket controlPacket = new D1ControlPacket(ip, port);
        controlPacket.setPacketRemote(isRemote);
        controlPacket.setImportance(2);
        // The device gets index-1 as a one-byte value, so a call from the sound activity with
        // position+1 sends the original list position; replies are only logged.
        controlPacket.D1ID(mac, D1ControlPacket.intToByteArrayOne(index-1), new OnRecvListener() {
            @Override public void OnRecvData(PacketCheck packetCheck) {
                if (packetCheck != null) {
                    LogTools.d("", "" + packetCheck.toString());
                }
            }
        });

        autoBinder.addPacketToSend(controlPacket);
    }


}
