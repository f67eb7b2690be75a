package com.garnevex.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int white = 0x7f05031b;
        public static int gray_light = 0x7f050064;
        public static int error_color = 0x7f05005e;
        public static int primary_color = 0x7f0502f8;
        public static int text_primary = 0x7f050314;
        public static int gray = 0x7f050063;
        public static int orange = 0x7f0502f6;
        public static int black = 0x7f050023;
        public static int text_secondary = 0x7f050315;
        public static int status_bar_color = 0x7f05030a;
        public static int background_color = 0x7f05001e;
        public static int success = 0x7f05030c;
        public static int blue = 0x7f050024;
        public static int secondary_color = 0x7f050303;
        public static int splash_background_end = 0x7f050308;
        public static int primary = 0x7f0502f7;
        public static int success_color = 0x7f05030d;
        public static int warning_color = 0x7f05031a;
        public static int green = 0x7f050065;
        public static int transparent = 0x7f050319;
        public static int accent_color = 0x7f050019;
        public static int text_white = 0x7f050316;
        public static int status_bar_light = 0x7f05030b;
        public static int danger = 0x7f050033;
        public static int splash_background_start = 0x7f050309;
        public static int info_color = 0x7f050068;
    }

    public static final class dimen {
        private dimen() {}
        public static int accessibility_min_touch_size = 0x7f060056;
        public static int touch_pressed_alpha = 0x7f060331;
        public static int scrollbar_size = 0x7f060324;
        public static int touch_elevation = 0x7f060330;
        public static int accessibility_spacing = 0x7f060057;
        public static int button_corner_radius = 0x7f060059;
        public static int touch_corner_radius = 0x7f06032e;
        public static int accessibility_high_contrast_alpha = 0x7f060054;
        public static int button_spacing = 0x7f06005e;
        public static int accessibility_button_width = 0x7f060052;
        public static int accessibility_focus_alpha = 0x7f060053;
        public static int min_touch_target_size = 0x7f06024f;
        public static int touch_scale_factor = 0x7f060332;
        public static int card_elevation = 0x7f06005f;
        public static int button_min_width = 0x7f06005c;
        public static int card_scale_factor = 0x7f060060;
        public static int touch_spacing = 0x7f060333;
        public static int scrollbar_thumb_min_height = 0x7f060325;
        public static int button_min_height = 0x7f06005b;
        public static int button_elevation = 0x7f06005a;
        public static int button_scale_factor = 0x7f06005d;
        public static int touch_disabled_alpha = 0x7f06032f;
        public static int accessibility_button_height = 0x7f060051;
        public static int accessibility_margin = 0x7f060055;
    }

    public static final class drawable {
        private drawable() {}
        public static int btn_remove = 0x7f070086;
        public static int circle_primary = 0x7f070088;
        public static int ic_add_shopping_cart = 0x7f07008e;
        public static int bg_carrito_item = 0x7f070079;
        public static int ic_wifi_off = 0x7f0700a6;
        public static int circle_gray = 0x7f070087;
        public static int scrollbar_track = 0x7f0700f0;
        public static int splash_background = 0x7f0700f1;
        public static int bg_producto_pedido = 0x7f07007b;
        public static int ic_error = 0x7f070099;
        public static int ic_search = 0x7f0700a4;
        public static int bg_status_badge = 0x7f07007c;
        public static int ic_check_circle = 0x7f070096;
        public static int bg_image_placeholder = 0x7f07007a;
        public static int btn_quantity = 0x7f070081;
        public static int scrollbar_thumb = 0x7f0700ef;
        public static int ic_image_error = 0x7f07009a;
        public static int ic_image_placeholder = 0x7f07009b;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher_round = 0x7f0e0001;
        public static int ic_launcher = 0x7f0e0000;
    }

    public static final class layout {
        private layout() {}
        public static int item_carrito = 0x7f0b0032;
        public static int activity_hacer_pedido = 0x7f0b001d;
        public static int activity_splash = 0x7f0b001f;
        public static int item_producto_pedido = 0x7f0b0034;
        public static int activity_main = 0x7f0b001e;
        public static int item_producto = 0x7f0b0033;
        public static int activity_buscar_pedido = 0x7f0b001c;
    }

    public static final class xml {
        private xml() {}
        public static int data_extraction_rules = 0x7f130001;
        public static int network_security_config = 0x7f130002;
        public static int backup_rules = 0x7f130000;
    }

    public static final class menu {
        private menu() {}
        public static int main_menu = 0x7f0d0000;
    }

    public static final class animator {
        private animator() {}
        public static int button_state_animator = 0x7f020000;
        public static int card_state_animator = 0x7f020001;
    }

    public static final class integer {
        private integer() {}
        public static int ripple_duration = 0x7f090046;
        public static int accessibility_vibration_short = 0x7f090004;
        public static int vibration_duration = 0x7f09004b;
        public static int touch_feedback_duration = 0x7f09004a;
        public static int accessibility_vibration_medium = 0x7f090003;
        public static int accessibility_vibration_long = 0x7f090002;
        public static int animation_duration = 0x7f090005;
        public static int scrollbar_fade_duration = 0x7f090047;
    }

    public static final class id {
        private id() {}
        public static int etOrderId = 0x7f0800be;
        public static int layoutPedidoInfo = 0x7f0800f9;
        public static int btnHacerPedido = 0x7f080067;
        public static int tvPendiente = 0x7f080204;
        public static int btnEliminar = 0x7f080066;
        public static int etTelefono = 0x7f0800bf;
        public static int tvEstado = 0x7f0801fd;
        public static int lineListoEntregado = 0x7f080101;
        public static int tvPreparando = 0x7f080208;
        public static int loadingIndicator = 0x7f080107;
        public static int tvFecha = 0x7f0801fe;
        public static int logo = 0x7f080108;
        public static int tvCliente = 0x7f0801fa;
        public static int tvListo = 0x7f0801ff;
        public static int btnBuscar = 0x7f080065;
        public static int webview = 0x7f080219;
        public static int etNombre = 0x7f0800bc;
        public static int btnMenos = 0x7f080069;
        public static int action_buscar_pedido = 0x7f08003a;
        public static int tvPrecio = 0x7f080205;
        public static int tvNombreProducto = 0x7f080202;
        public static int tvTelefono = 0x7f080209;
        public static int tvOrderId = 0x7f080203;
        public static int toolbar = 0x7f0801eb;
        public static int tvCategoria = 0x7f0801f9;
        public static int swipeRefreshLayout = 0x7f0801c7;
        public static int tvNombre = 0x7f080200;
        public static int btnMas = 0x7f080068;
        public static int cardPedido = 0x7f08006e;
        public static int recyclerViewProductos = 0x7f080181;
        public static int tvTotal = 0x7f08020a;
        public static int layoutCarrito = 0x7f0800f8;
        public static int tvNombreCarrito = 0x7f080201;
        public static int ivProducto = 0x7f0800f3;
        public static int tvCantidadProducto = 0x7f0801f8;
        public static int tvCantidad = 0x7f0801f7;
        public static int linePreparandoListo = 0x7f080103;
        public static int action_hacer_pedido = 0x7f08003e;
        public static int tvPrecioProducto = 0x7f080207;
        public static int layoutTimeline = 0x7f0800fb;
        public static int tvEntregado = 0x7f0801fc;
        public static int etNotas = 0x7f0800bd;
        public static int linePendientePreparando = 0x7f080102;
        public static int btnAgregar = 0x7f080064;
        public static int progressBar = 0x7f08017b;
        public static int tvDescripcion = 0x7f0801fb;
        public static int layoutProductos = 0x7f0800fa;
        public static int tvPrecioCarrito = 0x7f080206;
    }

    public static final class style {
        private style() {}
        public static int TextSubtitle = 0x7f11020d;
        public static int Theme_ElRinconDelTec_Splash = 0x7f11022d;
        public static int TouchQuantityButton = 0x7f1102f3;
        public static int TextTitle = 0x7f11020e;
        public static int Theme_ElRinconDelTec_NoActionBar = 0x7f11022c;
        public static int TouchToolbar = 0x7f1102f8;
        public static int ButtonSecondary = 0x7f110120;
        public static int TouchCheckBox = 0x7f1102ef;
        public static int ButtonPrimary = 0x7f11011f;
        public static int TouchButton = 0x7f1102eb;
        public static int TouchBottomNavigation = 0x7f1102ea;
        public static int TouchSlider = 0x7f1102f6;
        public static int TouchProgressBar = 0x7f1102f2;
        public static int TouchFAB = 0x7f1102f1;
        public static int TouchEditText = 0x7f1102f0;
        public static int TouchRadioButton = 0x7f1102f4;
        public static int TouchCardView = 0x7f1102ee;
        public static int TouchButtonPrimary = 0x7f1102ec;
        public static int Theme_ElRinconDelTec = 0x7f11022b;
        public static int TouchButtonSecondary = 0x7f1102ed;
        public static int TouchRecyclerView = 0x7f1102f5;
        public static int TouchSwitch = 0x7f1102f7;
    }

    public static final class string {
        private string() {}
        public static int logo_description = 0x7f100050;
        public static int decrease = 0x7f10003b;
        public static int search_order = 0x7f1000d2;
        public static int subtitle = 0x7f1000e0;
        public static int order_timeline = 0x7f1000c4;
        public static int talkback_button_pressed = 0x7f1000e1;
        public static int error_title = 0x7f100042;
        public static int status_listo = 0x7f1000dd;
        public static int app_url = 0x7f10001e;
        public static int refresh = 0x7f1000cd;
        public static int order_info = 0x7f1000bd;
        public static int error_message = 0x7f100041;
        public static int touch_search_field = 0x7f1000f0;
        public static int add_to_cart = 0x7f10001b;
        public static int retry = 0x7f1000cf;
        public static int buscar_pedido_title = 0x7f10002a;
        public static int order_phone_label = 0x7f1000c0;
        public static int loading_order = 0x7f10004e;
        public static int cart_empty = 0x7f100032;
        public static int order_success = 0x7f1000c3;
        public static int exit = 0x7f100043;
        public static int error_loading_order = 0x7f10003f;
        public static int place_order = 0x7f1000cb;
        public static int user_agent_suffix = 0x7f1000f1;
        public static int menu_description = 0x7f100077;
        public static int quantity = 0x7f1000cc;
        public static int client_phone = 0x7f10003a;
        public static int touch_order_field = 0x7f1000eb;
        public static int hacer_pedido_title = 0x7f100048;
        public static int error_loading_products = 0x7f100040;
        public static int status_preparando = 0x7f1000df;
        public static int client_info = 0x7f100038;
        public static int app_name = 0x7f10001d;
        public static int status_cancelado = 0x7f1000da;
        public static int touch_remove_item = 0x7f1000ef;
        public static int base_url = 0x7f100023;
        public static int cart_is_empty = 0x7f100033;
        public static int order_client_label = 0x7f1000b8;
        public static int status_entregado = 0x7f1000dc;
        public static int fill_required_fields = 0x7f100047;
        public static int touch_quantity_decrease = 0x7f1000ed;
        public static int loading = 0x7f10004d;
        public static int loading_products = 0x7f10004f;
        public static int total = 0x7f1000e6;
        public static int version = 0x7f1000f2;
        public static int order_date_label = 0x7f1000b9;
        public static int auto_refresh_active = 0x7f100020;
        public static int order_status_label = 0x7f1000c2;
        public static int remove = 0x7f1000ce;
        public static int available_products = 0x7f100021;
        public static int touch_quantity_increase = 0x7f1000ee;
        public static int order_products = 0x7f1000c1;
        public static int no_internet_title = 0x7f1000b7;
        public static int order_not_found = 0x7f1000be;
        public static int status_pendiente = 0x7f1000de;
        public static int search = 0x7f1000d0;
        public static int developed_by = 0x7f10003c;
        public static int order_id = 0x7f1000bb;
        public static int back_description = 0x7f100022;
        public static int touch_cart_item_description = 0x7f1000ea;
        public static int no_internet_message = 0x7f1000b6;
        public static int touch_add_to_cart = 0x7f1000e7;
        public static int shopping_cart = 0x7f1000d6;
        public static int order_total_label = 0x7f1000c5;
        public static int order_notes = 0x7f1000bf;
        public static int touch_button_description = 0x7f1000e8;
        public static int order_id_label = 0x7f1000bc;
        public static int client_name = 0x7f100039;
        public static int status_confirmado = 0x7f1000db;
        public static int order_error = 0x7f1000ba;
        public static int talkback_item_removed = 0x7f1000e3;
        public static int talkback_quantity_changed = 0x7f1000e5;
        public static int increase = 0x7f10004b;
        public static int touch_card_description = 0x7f1000e9;
        public static int talkback_item_selected = 0x7f1000e4;
        public static int talkback_item_added = 0x7f1000e2;
        public static int touch_product_description = 0x7f1000ec;
    }
}
