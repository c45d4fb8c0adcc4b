package com.iflytek.ui;

/**
 * The 明星专区 page that a recommend banner of type 10110001 opens: the star's album, handed in as the
 * detail video page's albums are ("key_item": kuring_res_id, with kuring_res_name), and shown as
 * that page shows them (its name, video and rings).
 */
public class StarZoneActivity extends KuRingDetailActivity {
}
