package com.ixnoro.module.my
