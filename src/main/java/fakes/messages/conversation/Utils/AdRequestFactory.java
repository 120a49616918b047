/*
 * Builds AdMob ad requests that register three fixed device IDs and the emulator as test devices,
 * and holds a shared array of three drawable resource IDs.
 */
package fakes.messages.conversation.Utils;

import com.google.android.gms.ads.AdRequest;

import fakes.messages.conversation.R;

public class AdRequestFactory  {

    public static final Integer[] icons = {
        R.drawable.ico3,
        R.drawable.ico2,
        R.drawable.ico1
    };


    public static AdRequest createAdRequest(){
        return new AdRequest.Builder()
                .addTestDevice("C798D76D5282AF0DA1049D0E1812D0AD")
                .addTestDevice("CF1B5D6DBB243D071A95969A35D466BC")
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("E05173C75E9EFD5D6D547701E02F1BED")
                .build();
    }


}
