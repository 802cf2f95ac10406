package com.mirobex.mqttsmart.utils;
